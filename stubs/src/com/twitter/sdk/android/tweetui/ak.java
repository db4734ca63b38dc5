// Stand-in for TweetUi's SearchTimeline.Builder (obfuscated com.twitter.sdk.android.tweetui.ak); the app reads and writes its fields.
package com.twitter.sdk.android.tweetui;

public class ak {
	// tweetUi
	public bc a = bc.instance;
	// query
	public String b;
	// languageCode
	public String c;
	// maxItemsPerRequest
	public Integer d;
}
