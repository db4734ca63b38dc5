// Stand-in for TweetUi's UserTimeline: a user's tweets.
package com.twitter.sdk.android.tweetui;

public class UserTimeline extends Timeline {
	public UserTimeline(TweetUi tweetUi, Long userId, String screenName, Integer maxItemsPerRequest, Boolean includeReplies, Boolean includeRetweets) {
		super(tweetUi, "statuses/user_timeline.json", "user_id", userId, "screen_name", screenName, "count", maxItemsPerRequest,
				"exclude_replies", includeReplies == null ? null : !includeReplies, "include_rts", includeRetweets);
	}

	// The timeline's settings; the app reads and writes its fields.
	public static class Builder {
		public TweetUi tweetUi = TweetUi.instance;
		public Long userId;
		public String screenName;
		public Integer maxItemsPerRequest;
		public Boolean includeReplies;
		public Boolean includeRetweets;
	}
}
