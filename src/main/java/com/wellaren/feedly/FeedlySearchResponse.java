/*
 * Parses a feed search reply into one Result per entry of the "results" array; a missing array
 * yields an empty list.
 */
package com.wellaren.feedly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The feed search service's (Feedly's) answer: {"results": [{"feedId": "feed/" + the feed's URL, "title", "iconUrl"}]}. */
public class FeedlySearchResponse {
	public final List<Result> results = new ArrayList<Result>();

	public FeedlySearchResponse(JSONObject json) throws JSONException {
		JSONArray array = json.optJSONArray("results");
		for (int i = 0; array != null && i < array.length(); i++) {
			results.add(new Result(array.getJSONObject(i)));
		}
	}

	public static class Result {
		public final String url;
		public final String title;
		public final String iconUrl;

		Result(JSONObject json) {
			// Strips a leading "feed/" so url holds the bare address; a missing feedId gives an
			// empty string.
			url = json.optString("feedId").replaceFirst("^feed/", "");
			title = json.optString("title");
			// A JSON null or an absent iconUrl becomes Java null.
			iconUrl = json.isNull("iconUrl") ? null : json.optString("iconUrl");
		}
	}
}
