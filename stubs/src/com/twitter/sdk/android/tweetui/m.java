// Stand-in for TweetUi's CollectionTimeline (obfuscated com.twitter.sdk.android.tweetui.m): the tweets of a collection.
package com.twitter.sdk.android.tweetui;

public class m extends Timeline {
	public m(bc tweetUi, Long collectionId, Integer maxItemsPerRequest) {
		super(tweetUi, "collections/entries.json", "id", collectionId, "count", maxItemsPerRequest);
	}
}
