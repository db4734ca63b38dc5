/*
 * Holds the opened topic's ids, title, post count, read index, refresh flag and moderation flags.
 */
package com.wellaren.model.forum;

/** The opened topic (ForumState.currentTopic). */
public class ForumTopic {
	public String topicId;
	public String forumId;
	public String title;
	public String slug;
	public int postCount;
	public int lastReadIndex;
	public boolean needsRefresh;
	public boolean isClosed;
	public boolean sticky;
	public boolean approved;
	public boolean deleted;
	public boolean subscribed;
}
