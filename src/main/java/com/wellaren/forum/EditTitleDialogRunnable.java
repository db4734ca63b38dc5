package com.wellaren.forum;

import android.widget.EditText;

import com.afollestad.materialdialogs.ai;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.o;
import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumPost;

final class EditTitleDialogRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;
	final ForumPost post;

	EditTitleDialogRunnable(ForumThreadFragment fragment, String postId,
			ForumPost post) {

		this.fragment = fragment;
		this.postId = postId;
		this.post = post;
	}

	public final void run() {
		j dialog = new o(
				fragment.getActivity())
				.a(R.string.edit_title)
				.b(R.layout.forum_moderate_edit_topic_title_edittext)
				.f()
				.a(new EditTitleDialogListener(this))
				.a(new EditTitleDialogCallback(this))
				.g().c(ai.b).i();

		// prefill the input with the current title
		EditText editText = (EditText) dialog.g().findViewById(
				R.id.text);
		editText.setText(post.title);

		dialog.show();
	}
}
