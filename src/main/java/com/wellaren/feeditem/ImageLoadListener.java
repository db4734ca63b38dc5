package com.wellaren.feeditem;

import android.view.View;

import com.facebook.drawee.controller.ControllerListener;

// Hides the viewer's progress bar once the image is shown (then the chrome hides after a while) or failed.
final class ImageLoadListener implements ControllerListener {
	final ImageViewerFragment fragment;

	ImageLoadListener(ImageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFinalImageSet() {
		fragment.progressBar.setVisibility(View.GONE);
		// loaded is set only on success. A failed image leaves the chrome shown, with no hide
		// scheduled.
		fragment.loaded = true;
		ImageViewerFragment.scheduleHideUi(fragment);
	}

	@Override
	public final void onFailure(Throwable throwable) {
		fragment.progressBar.setVisibility(View.GONE);
	}
}
