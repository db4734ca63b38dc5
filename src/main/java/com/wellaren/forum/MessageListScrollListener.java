/*
 * Starts loading the next page of messages when the last row comes into view.
 */
package com.wellaren.forum;

import android.widget.AbsListView;

import com.wellaren.task.LoadStatus;

/** Loads the next page of the box when the end of the list shows. */
final class MessageListScrollListener implements AbsListView.OnScrollListener {
	final ForumMessageBoxFragment fragment;

	MessageListScrollListener(ForumMessageBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Needs more pages, no load in progress and a finished previous task. With first 10,
		// visible 8 and total 18, the end counts as reached.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && fragment.hasMore && !fragment.isLoadingMore
				&& fragment.loadTask != null && fragment.loadTask.status == LoadStatus.FINISHED) {
			// Set before the task starts, so further scroll events during the load don't start a
			// second one.
			fragment.isLoadingMore = true;
			fragment.loadTask = new LoadMessagesTask(fragment);
			fragment.loadTask.execute();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
