package com.wellaren.data.forum;

import java.util.Date;

/** A row of the topic list: a board (ItemType.FORUM) or a topic (ItemType.TOPIC). */
public class ForumTopic {
	public int itemType;
	public String forumId;
	public String forumName;
	public String forumIconUrl;
	public String forumDescription;
	public String topicId;
	public String title;
	/** the topic's web address when known; ShareTextBuilder builds it otherwise */
	public String url;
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
