// Stand-in for Twitter Kit's User model: a tweet's author.
package com.twitter.sdk.android.core.models;

import org.json.JSONObject;

public class User {
	public final String name;
	public final String screenName;

	public User(JSONObject json) {
		name = json.optString("name");
		screenName = json.optString("screen_name");
	}
}
