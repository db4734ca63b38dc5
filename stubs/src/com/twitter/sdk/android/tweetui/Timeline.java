// Stand-in for TweetUi's Timeline<Tweet> (obfuscated, never named by the app): the user, search, collection and list
// timelines each name the Twitter API request for their newest tweets.
package com.twitter.sdk.android.tweetui;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class Timeline {
	final TweetUi tweetUi;
	final String request;

	// The request: the path with each parameter (name, value pairs) that has a value.
	Timeline(TweetUi tweetUi, String path, Object... parameters) {
		this.tweetUi = tweetUi;
		StringBuilder request = new StringBuilder(path);
		for (int i = 0; i < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				request.append(request.indexOf("?") < 0 ? '?' : '&').append(parameters[i]).append('=')
						.append(Uri.encode(String.valueOf(parameters[i + 1])));
			}
		}
		this.request = request.toString();
	}

	// The tweets of the API's answer.
	JSONArray tweets(String answer) throws JSONException {
		return new JSONArray(answer);
	}
}
