package com.wellaren.model.forum;

import com.wellaren.data.forum.ForumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's session with one forum module: its address, cookies, settings, boards and signed-in user. */
public class ForumManager {
	/** the forum's base address; the API is at url + "/mobiquo/mobiquo.php" */
	public final String url;
	/** the session cookies the forum set (also handed to the web views) */
	public final Map<String, String> cookies = new HashMap<String, String>();
	/** null until loaded */
	public ForumConfig config;
	/** the signed-in user, null for a guest */
	public ForumUser user;
	/** the whole board tree, flat (ForumItem.parentId links it) */
	public List<ForumItem> forums = new ArrayList<ForumItem>();
	/** the user's subscribed boards, null until loaded */
	public List<ForumItem> subscribedForums;
	/** the credentials to sign in with */
	public String loginName;
	public String password;

	public ForumManager(String url) {
		this.url = url;
	}

	/**
	 * Signed in means a user object is held; loginName and password alone don't count.
	 */
	public boolean isSignedIn() {
		return user != null;
	}

	/** guests can't see a forum that isn't open to them */
	public boolean isRestricted() {
		// False until config is loaded, and always false for a signed-in user.
		return config != null && !isSignedIn() && !config.is("guest_okay");
	}

	/**
	 * Each capability check below answers false while config is null, so those features stay off
	 * until it is loaded.
	 */
	public boolean canGuestSearch() {
		return config != null && config.is("guest_search");
	}

	public boolean isUnreadSupported() {
		return config != null && config.is("can_unread");
	}

	public boolean isLikeSupported() {
		return config != null && config.is("like");
	}

	public boolean supportsPrivateMessage() {
		return config != null && config.is("pm");
	}

	public boolean isConversationSupported() {
		return config != null && config.is("conversation");
	}

	public boolean supportsSubscription() {
		return config != null && config.is("subscribe_load");
	}
}
