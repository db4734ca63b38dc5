/*
 * Holds one forum post: its text, author and date, state flags, the actions allowed on it as
 * can-flags, and likes and thanks, each kept as a flag, a count and a list of users.
 */
package com.wellaren.model.forum;

import java.util.Date;
import java.util.List;

/** A post of a topic (get_thread) or a message of a conversation (get_conversation). */
public class ForumPost {
	public String id;
	public String title;
	public String content;
	public String authorId;
	public String authorName;
	public String avatarUrl;
	public Date postDate;
	public boolean isOnline;
	public boolean isDeleted;
	public boolean read;
	public int viewCount;
	public List<PostAttachment> attachments;
	public boolean canEdit;
	public boolean canDelete;
	public boolean canApprove;
	public boolean isApproved;
	public boolean canMove;
	public boolean canBan;
	public boolean canLike;
	public boolean isLiked;
	public int likeCount;
	public List<PostLike> likes;
	public boolean canThank;
	public boolean isThanked;
	public int thankCount;
	public List<PostThank> thanks;
}
