package com.wellaren.context;

/** Which topics a forum topic list shows. */
public enum DisplayMode {
	/**
	 * A topic list shows exactly one of these kinds at a time.
	 */
	Browse, Subscribed, Participated, Unread, Timeline, StartedBy, RepliedBy, Search
}
