/*
 * Starts a new ConversationLoadTask when the last item becomes visible, more pages exist, no load
 * is running and the previous task has finished.
 */
package com.wellaren.forum;

import android.widget.AbsListView;

import com.wellaren.task.LoadStatus;

/** Loads the next page of conversations when the end of the list shows. */
final class ConversationScrollListener implements AbsListView.OnScrollListener {
	final ForumConversationBoxFragment fragment;

	ConversationScrollListener(ForumConversationBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, 20 items with 8 visible from index 12 gives 12 + 8 >= 20. A null loadTask
		// never triggers a load.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && fragment.hasMore && !fragment.loadingMore
				&& fragment.loadTask != null && fragment.loadTask.status == LoadStatus.FINISHED) {
			fragment.loadingMore = true;
			fragment.loadTask = new ConversationLoadTask(fragment);
			fragment.loadTask.execute(new Void[0]);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
