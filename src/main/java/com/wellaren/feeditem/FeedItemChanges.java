package com.wellaren.feeditem;

import com.wellaren.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

/** What a reload changes in the article list: with resultCode 1, the items to add at its end and to remove. */
final class FeedItemChanges {
	int resultCode;
	/**
	 * Both lists are final: callers fill them and never replace them.
	 */
	final List<FeedItem> added = new ArrayList<FeedItem>();
	final List<FeedItem> removed = new ArrayList<FeedItem>();
}
