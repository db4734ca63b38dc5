package com.wellaren.model.forum;

/** A member: a row of the member list, the signed-in user of a forum. */
public class ForumUser {
	/**
	 * Every field may be null; nothing here requires or fills any of them.
	 */
	public String userId;
	public String userName;
	public String displayName;
	/** the user's title, e.g. "Moderator" */
	public String displayText;
	public String iconUrl;
}
