/*
 * Starts a TopicLoadTask in the fragment's loadTask slot when the last row of the list is on
 * screen.
 */
package com.wellaren.forum;

import android.widget.AbsListView;

import com.wellaren.task.LoadStatus;

/** Loads the next page of a topic list when its loading footer scrolls into sight. */
final class ScrollListener implements AbsListView.OnScrollListener {
	final ForumTopicFragment fragment;

	ScrollListener(ForumTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Waits for a footer, an adapter, some rows, no load in progress and no unfinished task,
		// so that one scroll to the end starts only one load.
		if (fragment.showFooter && !fragment.isLoading && fragment.adapter != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (fragment.loadTask == null || fragment.loadTask.status == LoadStatus.FINISHED)) {
			fragment.loadTask = new TopicLoadTask(fragment);
			fragment.loadTask.execute();
		}
	}
}
