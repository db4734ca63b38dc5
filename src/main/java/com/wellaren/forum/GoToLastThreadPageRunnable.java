package com.wellaren.forum;

// The last page of the thread (the page links at the top and bottom of the page).
final class GoToLastThreadPageRunnable implements Runnable {
	final PostJsBridge bridge;

	GoToLastThreadPageRunnable(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		// Zero-based last page: 45 posts at 20 per page give 44 / 20 = 2.
		ForumThreadFragment.goToPage(fragment, (fragment.topic.postCount - 1) / fragment.pageSize);
	}
}
