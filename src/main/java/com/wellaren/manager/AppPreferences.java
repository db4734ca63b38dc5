/*
 * Reads settings from the app's default shared preferences, falling back to fixed defaults when a
 * key was never written.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The user's reading and download settings. */
public class AppPreferences {
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getForumPageSize() {
		// Defaults to 20 per page.
		return preferences.getInt("FORUM_PAGE_SIZE", 20);
	}

	/** 0 extra small .. 4 extra large */
	public int getFontSize() {
		// Defaults to 2, the middle size.
		return preferences.getInt("FONT_SIZE", 2);
	}

	public boolean isDownloadOverWifiOnly() {
		// Off by default, so downloads use any network.
		return preferences.getBoolean("DOWNLOAD_OVER_WIFI_ONLY", false);
	}
}
