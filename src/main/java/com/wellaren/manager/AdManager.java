package com.wellaren.manager;

import com.google.android.gms.ads.AdView;

/** Follows a screen's life with its ad view, when it has one. */
public final class AdManager {
	private AdManager() {
	}

	/**
	 * These are null-safe, so a screen without an ad view can call them unconditionally.
	 */
	public static void pause(AdView adView) {
		if (adView != null) {
			adView.pause();
		}
	}

	public static void resume(AdView adView) {
		if (adView != null) {
			adView.resume();
		}
	}

	public static void destroy(AdView adView) {
		if (adView != null) {
			adView.destroy();
		}
	}
}
