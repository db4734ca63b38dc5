package com.wellaren.forum;

// The next page of the thread (the page links at the top and bottom of the page).
final class GoToNextThreadPageRunnable implements Runnable {
	final PostJsBridge bridge;

	GoToNextThreadPageRunnable(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		// Steps one page on from the fragment's current zero-based position.
		ForumThreadFragment.goToPage(fragment, fragment.position + 1);
	}
}
