package com.wellaren.forum;

// Post approval: the forum API this app speaks (mobiquo, see ForumService) offers none, and no action of the
// post menu leads here.
final class ApprovePostRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	ApprovePostRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void run() {
	}
}
