package com.wellaren.forum;

import com.afollestad.materialdialogs.ai;
import com.afollestad.materialdialogs.o;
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
		new o(fragment.getActivity()).a(R.string.move_post_title)
				.b(R.layout.forum_moderate_move_post_edittext).f()
				.a(new MovePostDialogCallback(this)).g()
				.c(ai.b).j();
	}
}
