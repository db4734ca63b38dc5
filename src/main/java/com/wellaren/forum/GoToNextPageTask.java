package com.wellaren.forum;

// The next page of the thread (the page links at the top and bottom of the page).
final class GoToNextPageTask implements Runnable {
	final PostJsBridge bridge;

	GoToNextPageTask(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		ForumThreadFragment.goToPage(fragment, fragment.position + 1);
	}
}
