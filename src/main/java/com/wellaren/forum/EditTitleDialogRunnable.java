/*
 * Builds and shows a dark-themed dialog for editing a post's title, with the input prefilled from
 * the post's current title. The show listener and the confirm callback both get this runnable, and
 * through it they reach the fragment, the post id and the post.
 */
package com.wellaren.forum;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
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
		MaterialDialog dialog = new MaterialDialog.Builder(
				fragment.getActivity())
				.title(R.string.edit_title)
				.customView(R.layout.forum_moderate_edit_topic_title_edittext)
				.positiveText()
				.showListener(new EditTitleDialogListener(this))
				.callback(new EditTitleDialogCallback(this))
				.negativeText().theme(Theme.DARK).build();

		// prefill the input with the current title
		EditText editText = (EditText) dialog.getCustomView().findViewById(
				R.id.text);
		// Done after build() and before show(), so the current title is already in the field when
		// the dialog appears.
		editText.setText(post.title);

		dialog.show();
	}
}
