/*
 * Fetches the next 100 items of the feed in the background and appends them to both the shared
 * list state and the adapter.
 */
package com.wellaren.feeditem;

import com.wellaren.data.FeedItem;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/** Loads the next page of 100 articles of the feed and adds it to the list. */
final class LoadMoreItemsTask extends BackgroundTask {
	private final ArticleListFragment fragment;
	private List<FeedItem> items;

	LoadMoreItemsTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground() {
		try {
			// The offset is (pageIndex + 1) × 100, so with pageIndex 0 it asks for items 100 to
			// 199.
			items = fragment.appContext.dataManager.getFeedItems(fragment.feedId, 100L, (fragment.appContext.listState.pageIndex + 1) * 100L);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (items == null) {
			return;
		}
		fragment.appContext.listState.pageIndex++;
		// A short page marks the end; for example, 37 items sets isLastPage.
		fragment.appContext.listState.isLastPage = items.size() < 100;
		fragment.appContext.listState.feedItems.addAll(items);
		fragment.adapter.addAll(items);
		fragment.updateLoadMoreFooter();
	}
}
