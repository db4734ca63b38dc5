package com.wellaren.feeditem;

import android.support.v7.app.ActionBar;

// Keeps the viewer's chrome while its menu is open; the countdown to hide it starts again when it closes.
final class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
	final ImageViewerFragment fragment;

	MenuVisibilityListener(ImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMenuVisibilityChanged(boolean visible) {
		if (visible) {
			// Either may still be unset. In that case there is nothing to cancel.
			if (fragment.handler != null && fragment.hideUiRunnable != null) {
				fragment.handler.removeCallbacks(fragment.hideUiRunnable);
			}
		} else {
			// The hide countdown starts again from the full delay.
			ImageViewerFragment.scheduleHideUi(fragment);
		}
	}
}
