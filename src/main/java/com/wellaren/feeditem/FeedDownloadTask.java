/*
 * Shows progress, then downloads the fragment's module feed in the background and saves each
 * item's thumbnail to the cache. Afterwards it starts LoadFeedItemsTask.
 */
package com.wellaren.feeditem;

import com.wellaren.data.FeedItem;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/** Downloads the feed of the article list and its thumbnails, then shows its articles. */
final class FeedDownloadTask extends BackgroundTask {
	private final ArticleListFragment fragment;

	FeedDownloadTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onPreExecute() {
		fragment.showProgress();
	}

	@Override
	protected final Object doInBackground() {
		try {
			for (FeedItem item : fragment.appContext.dataManager.downloadFeed(fragment.module)) {
				if (item.getThumbnail() != null) {
					fragment.appContext.thumbnailCache.save(item.getThumbnail());
				}
			}
		}
		catch (Exception e) {
			// A failed download is only logged, and LoadFeedItemsTask still runs afterwards.
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Skips the follow-up load when the fragment is no longer added to its activity.
		if (fragment.isAdded()) {
			new LoadFeedItemsTask(fragment).execute();
		}
	}
}
