/*
 * Builds a post's web address from the forum's base url and the forum, topic and post ids.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumManager;

/** The forum's web address of a post. */
public final class ForumUrlManager {
	private ForumUrlManager() {
	}

	public static String buildPostUrl(ForumManager forum, String postId, String forumId, String topicTitle, String topicId, String topicSlug) {
		// For forum 2, topic 5 and post 7 this appends /viewtopic.php?f=2&t=5&p=7#p7 to forum.url.
		return forum.url + "/viewtopic.php?f=" + forumId + "&t=" + topicId + "&p=" + postId + "#p" + postId;
	}
}
