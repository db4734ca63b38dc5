// Stand-in for TweetUi's CollectionTimeline: the tweets of a collection.
package com.twitter.sdk.android.tweetui;

public class CollectionTimeline extends Timeline {
	public CollectionTimeline(TweetUi tweetUi, Long collectionId, Integer maxItemsPerRequest) {
		super(tweetUi, "collections/entries.json", "id", collectionId, "count", maxItemsPerRequest);
	}

	// The timeline's settings; the app reads and writes its fields.
	public static class Builder {
		public TweetUi tweetUi = TweetUi.instance;
		public Long collectionId;
		public Integer maxItemsPerRequest;
	}
}
