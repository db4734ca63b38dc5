// Stand-in for TweetUi's CollectionTimeline.Builder (obfuscated com.twitter.sdk.android.tweetui.o); the app reads and writes its fields.
package com.twitter.sdk.android.tweetui;

public class o {
	// tweetUi
	public bc a = bc.instance;
	// collectionId
	public Long b;
	// maxItemsPerRequest
	public Integer c;
}
