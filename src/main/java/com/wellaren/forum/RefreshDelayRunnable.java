package com.wellaren.forum;

/** Stops the pull-to-refresh spinner of a topic list. */
final class RefreshDelayRunnable implements Runnable {
	final ForumTopicFragment fragment;

	RefreshDelayRunnable(ForumTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Only the spinner stops. The list itself is not touched.
		fragment.swipeRefreshLayout.setRefreshing(false);
	}
}
