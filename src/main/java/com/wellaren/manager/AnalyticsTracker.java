package com.wellaren.manager;

import android.util.Log;

/** Screen views; the app's analytics service is outside this build, so they go to the log. */
public class AnalyticsTracker {
	/**
	 * This only writes an info line tagged Analytics; nothing is sent anywhere.
	 */
	public void trackScreen(String screenName) {
		Log.i("Analytics", "screen " + screenName);
	}
}
