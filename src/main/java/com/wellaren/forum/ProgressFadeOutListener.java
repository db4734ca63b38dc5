/*
 * Hides a progress bar by setting it to GONE when the fade-out animation it listens to ends, so
 * the faded bar no longer takes layout space. Animation start and repeat are ignored.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/** Hides a screen's progress bar once its fade-out animation ends. */
final class ProgressFadeOutListener implements Animation.AnimationListener {
	final Fragment owner;
	final ProgressBar progressBar;

	ProgressFadeOutListener(Fragment owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
