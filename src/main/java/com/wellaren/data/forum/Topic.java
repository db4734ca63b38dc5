/*
 * A plain holder for one topic of a forum topic list: ids, the author's three name forms, short
 * content, times, counters, status flags and can* flags. All fields are public and mutable, and
 * ForumTopic extends it with the row kind and board fields.
 */
package com.wellaren.data.forum;

import java.util.Date;

/** A topic of a topic list of the forum service. */
public class Topic {
	public String topicId;
	public String forumId;
	public String title;
	public String authorName;
	public String authorDisplayName;
	public String authorUserName;
	public String shortContent;
	public String iconUrl;
	public Date postTime;
	public Date lastReplyTime;
	public int replyCount;
	public int viewCount;
	public int likeCount;
	public boolean isNew;
	public boolean isSubscribed;
	public boolean isClosed;
	public boolean isSticky;
	public boolean isAnnouncement;
	public boolean isDeleted;
	public boolean isApproved;
	public boolean canSubscribe;
	public boolean canClose;
	public boolean canDelete;
	public boolean canStick;
	public boolean canMove;
	public boolean canApprove;
	public boolean canRename;
}
