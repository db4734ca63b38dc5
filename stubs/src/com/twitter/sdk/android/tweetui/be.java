// Stand-in for TweetUi's TwitterListTimeline (obfuscated com.twitter.sdk.android.tweetui.be): the tweets of a list's members.
package com.twitter.sdk.android.tweetui;

public class be extends Timeline {
	public be(bc tweetUi, Long listId, String slug, Long ownerId, String ownerScreenName, Integer maxItemsPerRequest, Boolean includeRetweets) {
		super(tweetUi, "lists/statuses.json", "list_id", listId, "slug", slug, "owner_id", ownerId, "owner_screen_name", ownerScreenName,
				"count", maxItemsPerRequest, "include_rts", includeRetweets);
	}
}
