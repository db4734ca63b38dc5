/*
 * Starts loading the next page of people when the list is scrolled to its end.
 */
package com.wellaren.forum;

import android.widget.AbsListView;

import com.wellaren.task.LoadStatus;

/** Loads the next page of people when the end of the list shows. */
final class ForumPeopleScrollListener implements AbsListView.OnScrollListener {
	final ForumPeopleFragment fragment;

	ForumPeopleScrollListener(ForumPeopleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last row is visible (first 10 plus visible 8 reaches a total of 18),
		// more pages remain, nothing is loading and the previous task has finished. A null task
		// means the first load was never started, so none begins here.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && fragment.hasMorePages && !fragment.loading
				&& fragment.loadTask != null && fragment.loadTask.status == LoadStatus.FINISHED) {
			fragment.loadTask = new PeopleLoadTask(fragment, (byte) 0);
			fragment.loadTask.execute();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
