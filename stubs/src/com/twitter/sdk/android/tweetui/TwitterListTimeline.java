// Stand-in for TweetUi's TwitterListTimeline: the tweets of a list's members.
package com.twitter.sdk.android.tweetui;

public class TwitterListTimeline extends Timeline {
	public TwitterListTimeline(TweetUi tweetUi, Long listId, String slug, Long ownerId, String ownerScreenName, Integer maxItemsPerRequest, Boolean includeRetweets) {
		super(tweetUi, "lists/statuses.json", "list_id", listId, "slug", slug, "owner_id", ownerId, "owner_screen_name", ownerScreenName,
				"count", maxItemsPerRequest, "include_rts", includeRetweets);
	}

	// The timeline's settings; the app reads and writes its fields.
	public static class Builder {
		public TweetUi tweetUi = TweetUi.instance;
		public Long listId;
		public String slug;
		public Long ownerId;
		public String ownerScreenName;
		public Integer maxItemsPerRequest;
		public Boolean includeRetweets;
	}
}
