package com.wellaren.feeditem;

/** A feed found by Explore's feed search, checked when it is added as a module. */
final class ExploreFeedItem {
	final String title;
	final String url;
	final String iconUrl;
	/**
	 * Flipped on each tap; true means the feed is added as a module.
	 */
	boolean checked;

	ExploreFeedItem(String title, String url, String iconUrl, boolean checked) {
		this.title = title;
		this.url = url;
		this.iconUrl = iconUrl;
		this.checked = checked;
	}
}
