package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.model.forum.ForumManager;

/** The forum's web address of a topic, to share. */
public final class ShareTextBuilder {
	private ShareTextBuilder() {
	}

	public static String buildTopicLink(ForumManager forum, String topicId, String title, String forumId, String url) {
		// A given address wins. Only a null or empty one falls back to the built viewtopic link.
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		return forum.url + "/viewtopic.php?f=" + forumId + "&t=" + topicId;
	}
}
