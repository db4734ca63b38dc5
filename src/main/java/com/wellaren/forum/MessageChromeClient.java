package com.wellaren.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;

/**
 * A web chrome client that enables the user to take a full screen view of
 * HTML5 videos.
 */
final class MessageChromeClient extends WebChromeClient {

	/**
	 * Web view parent frame.
	 */
	private FrameLayout contentFrame;

	/**
	 * Layout params for the custom view.
	 */
	private final LayoutParams layoutParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
			Gravity.CENTER);

	/**
	 * Custom view that will be on top of everything, shows full screen HTML5
	 * video.
	 */
	private View customView;

	/**
	 * The callback that will execute when the user requested to exit the
	 * full screen mode.
	 */
	private CustomViewCallback callback;

	/**
	 * This view is top most view and anything placed inside it will be on top,
	 * the full screen videos will be playing in this view.
	 */
	private FrameLayout customFrame;

	/**
	 * Progress view shown while a full screen video is loading.
	 */
	private ProgressBar loadingView;

	/**
	 * Current activity.
	 */
	private AppCompatActivity activity;

	/**
	 * Current application context.
	 */
	private ApplicationContext appContext;
	final ForumMessageFragment owner;

	/**
	 * Constructor, initialize with the passed activity.
	 * 
	 * @param activity
	 */
	public MessageChromeClient(ForumMessageFragment owner,
			AppCompatActivity activity) {
		this.owner = owner;
		this.activity = activity;
		this.appContext = ((ApplicationContext) this.activity
				.getApplicationContext());
	}

	/**
	 * The video is loading, display a progress bar.
	 */
	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView == null) {
			// Built once from the application context and reused for every video.
			loadingView = new ProgressBar(appContext);
		}

		return loadingView;
	}

	/**
	 * Called when the video is stopped, restore the views to their original
	 * state.
	 */
	@Override
	public void onHideCustomView() {

		// Nothing to undo unless onShowCustomView accepted a view; this also makes a second hide
		// call harmless.
		if (customView == null) {
			return;
		}

		// remove current view
		customView.setVisibility(View.GONE);
		// The callback and frames used below are only set by onShowCustomView, which the null
		// check above ensures ran.
		customFrame.removeView(customView);
		customView = null;

		// restore content
		customFrame.setVisibility(View.GONE);
		callback.onCustomViewHidden();
		contentFrame.setVisibility(View.VISIBLE);

		// Undoes each step of onShowCustomView: the action bar, the forced landscape and the
		// fullscreen flag.
		activity.getSupportActionBar().show();

		// make orientation changeable
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// leave fullscreen
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		return;
	}

	/**
	 * Called when HTML5 video is to be played, forces the orientation to
	 * landscape, get the view and the call back to be restored later, and adds
	 * the video as a new view on top of the other views.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// custom view is already displayed
		if (customView != null) {
			// A second video while one is fullscreen is refused at once, and the first one stays.
			callback.onCustomViewHidden();
			return;
		}

		// get layout
		contentFrame = (FrameLayout) activity
				.findViewById(R.id.main_content_frame);
		customFrame = (FrameLayout) activity
				.findViewById(R.id.main_custom_frame);
		// The activity layout must contain main_content_frame and main_custom_frame. The callback
		// is kept so onHideCustomView can report the hide.
		customFrame.addView(view, layoutParams);
		customView = view;
		this.callback = callback;

		contentFrame.setVisibility(View.GONE);

		activity.getSupportActionBar().hide();

		// force orientation to landscape
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// force fullscreen
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		customFrame.setVisibility(View.VISIBLE);
		// Puts the video frame above its sibling views.
		customFrame.bringToFront();
	}

}
