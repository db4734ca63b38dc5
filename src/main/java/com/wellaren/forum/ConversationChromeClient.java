/*
 * Switches the hosting activity into and out of full screen for views the WebView asks to show
 * that way, such as HTML5 video. onShowCustomView puts the given view into the activity's custom
 * frame, hides the content frame and action bar, forces landscape and sets the full-screen flag.
 * onHideCustomView undoes each of those steps and reports back through the stored callback. Both
 * calls key off customView: it is non-null only between a show and the matching hide.
 */
package com.wellaren.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;

final class ConversationChromeClient extends WebChromeClient {
	private ProgressBar progressView;
	/**
	 * Non-null only while a full-screen view is on screen; both callbacks test it to decide
	 * whether to act.
	 */
	private View customView;
	/**
	 * Kept from onShowCustomView so onHideCustomView can tell the WebView the view is gone.
	 */
	private CustomViewCallback customViewCallback;
	private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	/**
	 * Both frames are looked up on each show, so they stay null until the first onShowCustomView.
	 */
	private FrameLayout customFrame;
	private ApplicationContext appContext;
	private AppCompatActivity activity;
	final ForumConversationFragment owner;
	private FrameLayout contentFrame;

	public ConversationChromeClient(ForumConversationFragment owner, AppCompatActivity activity) {
		this.owner = owner;
		this.activity = activity;
		appContext = (ApplicationContext) this.activity.getApplicationContext();
	}

	@Override
	public final View getVideoLoadingProgressView() {
		// Created once and reused, so each request gets the same spinner.
		if (this.progressView == null) {
			this.progressView = new ProgressBar(this.appContext);
		}

		return this.progressView;
	}

	@Override
	public final void onHideCustomView() {
		// A hide with nothing shown, including a second hide in a row, does nothing.
		if (this.customView != null) {
			this.customView.setVisibility(View.GONE);
			this.customFrame.removeView(this.customView);
			this.customView = null;
			this.customFrame.setVisibility(View.GONE);
			this.customViewCallback.onCustomViewHidden();
			contentFrame.setVisibility(View.VISIBLE);
			activity.getSupportActionBar().show();
			// UNSPECIFIED gives orientation back to the system rather than restoring an earlier
			// fixed value.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one full-screen view at a time: a second request is refused at once by reporting it
		// hidden, and the first stays in place.
		if (this.customView != null) {
			callback.onCustomViewHidden();
		} else {
			contentFrame = (FrameLayout) activity.findViewById(R.id.main_content_frame);
			this.customFrame = (FrameLayout) activity.findViewById(R.id.main_custom_frame);
			this.customFrame.addView(view, this.layoutParams);
			this.customView = view;
			this.customViewCallback = callback;
			contentFrame.setVisibility(View.GONE);
			activity.getSupportActionBar().hide();
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.customFrame.setVisibility(View.VISIBLE);
			this.customFrame.bringToFront();
		}
	}
}
