package com.wellaren.forum;

// The previous page of the thread (the page links at the top and bottom of the page).
final class GoToPrevPageTask implements Runnable {
	final PostJsBridge bridge;

	GoToPrevPageTask(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		ForumThreadFragment.goToPage(fragment, fragment.position - 1);
	}
}
