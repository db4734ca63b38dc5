package com.wellaren.data.forum;

/** A board of the forum tree (get_forum) or of the subscribed boards (get_subscribed_forum). */
public class ForumItem {
	/**
	 * Ids are strings, as the forum service gives them.
	 */
	public String id;
	/** "-1" for a top level board */
	public String parentId;
	public String name;
	public String description;
	public String logoUrl;
	public boolean isNew;
	public boolean subscribed;
	/** no topics can be posted in a category */
	public boolean isCategory;
	public boolean hasSubForums;
}
