// Stand-in for TweetUi's UserTimeline (obfuscated com.twitter.sdk.android.tweetui.bh): a user's tweets.
package com.twitter.sdk.android.tweetui;

public class bh extends Timeline {
	public bh(bc tweetUi, Long userId, String screenName, Integer maxItemsPerRequest, Boolean includeReplies, Boolean includeRetweets) {
		super(tweetUi, "statuses/user_timeline.json", "user_id", userId, "screen_name", screenName, "count", maxItemsPerRequest,
				"exclude_replies", includeReplies == null ? null : !includeReplies, "include_rts", includeRetweets);
	}
}
