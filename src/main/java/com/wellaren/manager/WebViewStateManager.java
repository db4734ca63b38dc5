package com.wellaren.manager;

import android.app.Activity;
import android.webkit.CookieSyncManager;

import com.wellaren.context.ApplicationContext;

/** Keeps the web views' cookie store (the forum session's cookies) in sync while a screen is shown. */
public final class WebViewStateManager {
	private WebViewStateManager() {
	}

	@SuppressWarnings("deprecation")
	public static void init(ApplicationContext appContext) {
		// createInstance makes the single instance the first time and returns that same one after.
		CookieSyncManager.createInstance(appContext);
	}

	@SuppressWarnings("deprecation")
	public static void onResume(Activity activity) {
		// Restarts syncing the cookies from memory to storage each time a screen comes back.
		CookieSyncManager.createInstance(activity).startSync();
	}
}
