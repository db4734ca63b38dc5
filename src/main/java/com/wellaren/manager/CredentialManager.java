package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumManager;

/** The user name and password the user signed in to each forum with. */
public class CredentialManager {
	private final SharedPreferences preferences;

	public CredentialManager(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumManager forum) {
		// Keys are per forum url, e.g. "user:" + url, so each forum keeps its own pair. Returns
		// null when nothing is stored.
		return preferences.getString("user:" + forum.url, null);
	}

	public String getPassword(ForumManager forum) {
		return preferences.getString("password:" + forum.url, null);
	}

	/** null values forget the forum's credentials */
	public void setCredentials(ForumManager forum, String userName, String password) {
		// Both keys change in one edit; apply writes them in the background.
		preferences.edit().putString("user:" + forum.url, userName).putString("password:" + forum.url, password).apply();
	}
}
