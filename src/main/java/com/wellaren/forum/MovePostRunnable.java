package com.wellaren.forum;

// Post moving: the forum API this app speaks (mobiquo, see ForumService) offers none, and no action of the
// post menu leads here.
final class MovePostRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	MovePostRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void run() {
	}
}
