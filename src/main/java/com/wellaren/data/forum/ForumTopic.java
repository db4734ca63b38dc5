package com.wellaren.data.forum;

/** A row of the topic list: a board (ItemType.FORUM) or a topic (ItemType.TOPIC). */
public class ForumTopic extends Topic {
	/**
	 * Holds ItemType.FORUM or ItemType.TOPIC.
	 */
	public int itemType;
	public String forumName;
	public String forumIconUrl;
	public String forumDescription;
	/** the topic's web address when known; ShareTextBuilder builds it otherwise */
	public String url;
}
