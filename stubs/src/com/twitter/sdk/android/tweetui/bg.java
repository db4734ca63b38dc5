// Stand-in for TweetUi's TwitterListTimeline.Builder (obfuscated com.twitter.sdk.android.tweetui.bg); the app reads and writes its fields.
package com.twitter.sdk.android.tweetui;

public class bg {
	// tweetUi
	public bc a = bc.instance;
	// listId
	public Long b;
	// slug
	public String c;
	// ownerId
	public Long d;
	// ownerScreenName
	public String e;
	// maxItemsPerRequest
	public Integer f;
	// includeRetweets
	public Boolean g;
}
