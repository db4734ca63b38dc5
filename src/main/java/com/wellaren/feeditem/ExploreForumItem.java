package com.wellaren.feeditem;

/** A forum entered in Explore's Forum tab, checked when it is added as a module. */
final class ExploreForumItem {
	final String url;
	final String title;
	final String description;
	final String guid;
	// a forum entered has no icon
	String iconUrl;
	/**
	 * Starts as whether the forum is already added.
	 */
	boolean checked;

	ExploreForumItem(ExploreFragment owner, String url, String name, String description, String guid, boolean isAdded) {
		this.url = url;
		this.title = name;
		this.description = description;
		this.guid = guid;
		this.checked = isAdded;
	}
}
