// Stand-in for Twitter Kit's TwitterCore: the Twitter API client.
// The API's address is the app's string setting "twitter_api_url"; authentication is plain: each request
// carries the app's consumer key and secret as HTTP Basic credentials.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
	private static TwitterCore instance;
	private final TwitterAuthConfig authConfig;
	private String apiUrl;

	public TwitterCore(TwitterAuthConfig authConfig) {
		this.authConfig = authConfig;
	}

	public static TwitterCore getInstance() {
		return instance;
	}

	@Override
	public void init(Context context) {
		apiUrl = context.getString(context.getResources().getIdentifier("twitter_api_url", "string", context.getPackageName()));
		instance = this;
	}

	// The answer of an API request (path and query below the API's address).
	public String get(String request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + request).openConnection();
		String credentials = authConfig.consumerKey + ":" + authConfig.consumerSecret;
		connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		if (connection.getResponseCode() != 200) {
			throw new IOException("Twitter API: HTTP " + connection.getResponseCode() + " for " + request);
		}
		InputStream in = connection.getInputStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
