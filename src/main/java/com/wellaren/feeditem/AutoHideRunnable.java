package com.wellaren.feeditem;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// Hides the viewer's action bar and system bars when the image has been looked at for a while.
final class AutoHideRunnable implements Runnable {
	final ImageViewerFragment fragment;

	AutoHideRunnable(ImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// The runnable can run after the fragment has left its activity; this check keeps the
		// activity from being null.
		if (fragment.isAdded()) {
			ActionBar actionBar = ((AppCompatActivity) fragment.getActivity()).getSupportActionBar();
			// Nothing happens when the bar is already hidden.
			if (actionBar.isShowing()) {
				actionBar.hide();
				// LOW_PROFILE dims the system bars rather than removing them.
				fragment.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
	}
}
