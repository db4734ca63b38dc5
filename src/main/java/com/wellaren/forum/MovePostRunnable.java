package com.wellaren.forum;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.apps.bnaise.R;

// Asks for the id of the topic to move the post to (mobiquo m_move_post).
final class MovePostRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	MovePostRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void run() {
		// The custom layout must hold an EditText with id text, which the callback reads when the
		// positive button is pressed.
		new MaterialDialog.Builder(fragment.getActivity()).title(R.string.move_post_title)
				.customView(R.layout.forum_moderate_move_post_edittext).positiveText()
				.callback(new MovePostDialogCallback(this)).negativeText()
				.theme(Theme.DARK).show();
	}
}
