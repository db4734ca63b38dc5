// Stand-in for TweetUi's SearchTimeline: the tweets a search finds.
package com.twitter.sdk.android.tweetui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTimeline extends Timeline {
	public SearchTimeline(TweetUi tweetUi, String query, String languageCode, Integer maxItemsPerRequest) {
		// The query is sent as given; TweetUi's SearchTimeline appends -filter:retweets.
		super(tweetUi, "search/tweets.json", "q", query, "lang", languageCode, "count", maxItemsPerRequest);
	}

	@Override
	JSONArray tweets(String answer) throws JSONException {
		return new JSONObject(answer).getJSONArray("statuses");
	}

	// The timeline's settings; the app reads and writes its fields.
	public static class Builder {
		public TweetUi tweetUi = TweetUi.instance;
		public String query;
		public String languageCode;
		public Integer maxItemsPerRequest;
	}
}
