package com.wellaren.data.forum;

/** Kind of a row of the topic list (TopicListAdapter's view type is itemType - 1). */
public final class ItemType {
	/**
	 * Values start at 1, so itemType - 1 gives view types 0 and 1.
	 */
	public static final int FORUM = 1;
	public static final int TOPIC = 2;

	private ItemType() {
	}
}
