package com.wellaren.forum.model;

import com.wellaren.model.forum.ForumPost;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** A conversation (get_conversations row; get_conversation adds its messages). */
public class ForumConversation {
	public String id;
	public String title;
	/** user id of the last writer, a key of userProfiles */
	public String lastUserId;
	public Date lastPostDate;
	public int replyCount;
	public boolean isClosed;
	/** participants by user id, as the forum sends them: "username" (byte[]), "icon_url", ... */
	public Map<String, Object> userProfiles;
	/**
	 * Filled only by get_conversation. A conversation from a list row can leave it null.
	 */
	public List<ForumPost> posts;
}
