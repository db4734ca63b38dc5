// Stand-in for TweetUi's UserTimeline.Builder (obfuscated com.twitter.sdk.android.tweetui.bj); the app reads and writes its fields.
package com.twitter.sdk.android.tweetui;

public class bj {
	// tweetUi
	public bc a = bc.instance;
	// userId
	public Long b;
	// screenName
	public String c;
	// maxItemsPerRequest
	public Integer d;
	// includeReplies
	public Boolean e;
	// includeRetweets
	public Boolean f;
}
