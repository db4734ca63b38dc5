package com.wellaren.manager;

import com.wellaren.data.Feed;
import com.wellaren.data.FeedItem;
import com.wellaren.metadata.MetadataModuleFeed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The state of the article list: its feed, what it lists, the pages loaded and the items shown. */
public class ListState {
	public Feed currentFeed;
	public List<Feed> feeds;
	public Hashtable<Long, Feed> feedsById;
	public Hashtable<Long, MetadataModuleFeed> metadataFeedsById;
	public List<FeedItem> feedItems;
	/** 1 one feed's items, 2 all items, 3 the items whose title has the filter, 4 the items held here */
	public int listMode = 1;
	public String filter;
	/** the last page of 100 items loaded, from 0 */
	public int pageIndex;
	public boolean isLastPage;

	/** A page of the items held here. */
	public List<FeedItem> loadItems(long limit, long offset) {
		// No items held yet gives an empty page.
		List<FeedItem> items = feedItems == null ? new ArrayList<FeedItem>() : feedItems;
		// Both ends are clamped to the size, so an offset past the end gives an empty page. With
		// 250 items, offset 200 and limit 100, the page is items 200 to 249. The page is a copy,
		// so later changes to feedItems don't show in it.
		return new ArrayList<FeedItem>(items.subList((int) Math.min(offset, items.size()), (int) Math.min(offset + limit, items.size())));
	}
}
