package com.wellaren.forum;

// Approves the post, or takes its approval back (mobiquo m_approve_post).
final class ApprovePostRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	ApprovePostRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void run() {
		// The post is looked up when this runs, not when the runnable was made.
		new ModeratePostTask(fragment, fragment.findPost(postId), null).execute();
	}
}
