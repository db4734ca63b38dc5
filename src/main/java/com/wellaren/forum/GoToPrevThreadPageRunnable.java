package com.wellaren.forum;

// The previous page of the thread (the page links at the top and bottom of the page).
final class GoToPrevThreadPageRunnable implements Runnable {
	final PostJsBridge bridge;

	GoToPrevThreadPageRunnable(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		// Steps one page back from the fragment's current zero-based position.
		ForumThreadFragment.goToPage(fragment, fragment.position - 1);
	}
}
