/*
 * Shows a web view's full-screen custom view, such as a playing video, in place of the activity's
 * main content and undoes this on hide. onShowCustomView hides the content frame and action bar,
 * forces landscape and sets the fullscreen window flag; onHideCustomView reverses each step. The
 * customView field is the shared state: it is non-null exactly while a view is shown, a second
 * show is refused, and a hide with nothing shown does nothing.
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

final class ThreadChromeClient extends WebChromeClient {
	private AppCompatActivity activity;
	private ApplicationContext appContext;
	private View customView; 
	private FrameLayout customViewFrame;
	/**
	 * Both frames are looked up on show and reused on hide, so hide depends on a prior show.
	 */
	private FrameLayout contentFrame;
	/**
	 * The custom view fills its frame and is centred.
	 */
	private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	private ProgressBar loadingProgressBar;
	private CustomViewCallback customViewCallback;
	final ForumThreadFragment fragment;
	
	public ThreadChromeClient(ForumThreadFragment fragment, AppCompatActivity activity) {
		super();
		this.fragment = fragment;
		this.activity = activity;
		appContext = (ApplicationContext)this.activity.getApplicationContext();
	}
	
	@Override
	public final View getVideoLoadingProgressView() {
		// Created once on first request and reused afterwards.
		if (this.loadingProgressBar == null) {
			this.loadingProgressBar = new ProgressBar(appContext);
		}
		return this.loadingProgressBar;
	}
	
	@Override
	public final void onHideCustomView() {
		if (this.customView == null) { return; 
		} else {

			this.customView.setVisibility(View.GONE);
			this.customViewFrame.removeView(this.customView);
			this.customView = null;
			this.customViewFrame.setVisibility(View.GONE);
			// The web view is told the view is gone only after it has been removed from the frame.
			this.customViewCallback.onCustomViewHidden();
			this.contentFrame.setVisibility(View.VISIBLE);
			activity.getSupportActionBar().show();
			// Unspecified orientation lets the system choose again after the forced landscape.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		if (this.customView != null) { // a custom view is already showing, reject the new one
		     callback.onCustomViewHidden();
		} else {
			this.contentFrame = (FrameLayout) activity.findViewById(R.id.main_content_frame);
			this.customViewFrame = (FrameLayout) activity.findViewById(R.id.main_custom_frame);
			// The view is attached before the state fields are set, so the frame holds it as soon
			// as it is recorded.
			this.customViewFrame.addView(view, layoutParams);

			this.customView = view;
			this.customViewCallback = callback;
			this.contentFrame.setVisibility(View.GONE);

			activity.getSupportActionBar().hide();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.customViewFrame.setVisibility(View.VISIBLE);
			this.customViewFrame.bringToFront();
		}
	}
}
