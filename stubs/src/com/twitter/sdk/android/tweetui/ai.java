// Stand-in for TweetUi's SearchTimeline (obfuscated com.twitter.sdk.android.tweetui.ai): the tweets a search finds.
package com.twitter.sdk.android.tweetui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ai extends Timeline {
	public ai(bc tweetUi, String query, String languageCode, Integer maxItemsPerRequest) {
		super(tweetUi, "search/tweets.json", "q", query, "lang", languageCode, "count", maxItemsPerRequest);
	}

	@Override
	JSONArray tweets(String answer) throws JSONException {
		return new JSONObject(answer).getJSONArray("statuses");
	}
}
