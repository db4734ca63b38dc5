// Stand-in for Twitter Kit's Tweet model, read from the API's JSON.
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Tweet {
	public final long id;
	public final String text;
	public final User user;

	public Tweet(JSONObject json) throws JSONException {
		id = json.getLong("id");
		text = json.optString("text");
		user = new User(json.getJSONObject("user"));
	}
}
