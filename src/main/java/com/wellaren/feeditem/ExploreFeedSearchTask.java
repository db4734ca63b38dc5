/*
 * Runs Explore's feed search as a BackgroundTask. onPreExecute shows progress, clears the last
 * response and builds the request URL from the trimmed query. doInBackground parses the JSON
 * reply, rebuilds fragment.moduleMap from every module by guid and caches result icons.
 * onPostExecute lists the results, checked when their module exists and is added.
 */
package com.wellaren.feeditem;

import com.apps.bnaise.R;
import com.wellaren.data.Module;
import com.wellaren.feedly.FeedlySearchResponse;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.UrlUtils;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Scanner;

/** Asks the feed search service for the feeds matching the query and lists them, checked when already added. */
final class ExploreFeedSearchTask extends BackgroundTask {
	private final ExploreFeedFragment fragment;
	private String url;

	ExploreFeedSearchTask(ExploreFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onPreExecute() {
		ExploreFeedFragment.showProgressDialog(fragment);
		ExploreFeedFragment.markSearching(fragment);
		fragment.searchResponse = null;
		try {
			// The query is trimmed and UTF-8 form-encoded, so "tech news" appends "tech+news". On
			// failure url stays null, and new URL(null) below throws and is logged.
			url = fragment.getString(R.string.feed_search_url) + URLEncoder.encode(fragment.queryView.getText().toString().trim(), "UTF-8");
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected final Object doInBackground() {
		try {
			// The \A delimiter makes next() return the whole stream; an empty body throws, which
			// leaves searchResponse null.
			try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
				fragment.searchResponse = new FeedlySearchResponse(new JSONObject(scanner.next()));
			}
			// Rebuilt only after a reply parses; when the fetch fails, moduleMap keeps its
			// previous contents.
			fragment.moduleMap = new Hashtable<String, Module>();
			for (Module module : fragment.appContext.moduleManager.getModules()) {
				fragment.moduleMap.put(module.getGuid(), module);
			}
			for (FeedlySearchResponse.Result result : fragment.searchResponse.results) {
				if (result.iconUrl != null) {
					// Icons are downloaded into iconCache here, off the main thread.
					fragment.appContext.iconCache.save(result.iconUrl);
				}
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		fragment.adapter.clear();
		// A null response, from any failure above, leaves the list empty so the empty view shows.
		if (fragment.searchResponse != null) {
			for (FeedlySearchResponse.Result feed : fragment.searchResponse.results) {
				Module module = fragment.moduleMap.get(UrlUtils.toCacheKey(feed.url));
				fragment.adapter.add(new ExploreFeedItem(feed.title, feed.url, feed.iconUrl, module != null && module.getIsAdded()));
			}
		}
		fragment.listView.setAdapter(fragment.adapter);
		fragment.listView.setEmptyView(fragment.emptyView);
		// Cleared only here, once the results are listed.
		fragment.searching = false;
		ExploreFeedFragment.dismissProgressDialog(fragment);
	}
}
