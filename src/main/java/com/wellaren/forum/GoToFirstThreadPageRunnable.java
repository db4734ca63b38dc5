package com.wellaren.forum;

// The first page of the thread (the page links at the top and bottom of the page).
final class GoToFirstThreadPageRunnable implements Runnable {
	final PostJsBridge bridge;

	GoToFirstThreadPageRunnable(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		// Pages are zero-based, so 0 is the first page.
		ForumThreadFragment.goToPage(fragment, 0);
	}
}
