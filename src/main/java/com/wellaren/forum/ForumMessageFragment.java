/*
 * Shows one forum message in a `WebView` inside `contentFrame`. `onCreate` reads the module, box
 * and message ids from the arguments and looks up the forum account. `onViewCreated` binds the
 * error, progress and frame views, tears down any earlier `WebView` and calls `loadWebView`, which
 * builds and configures a new one and starts `LoadWebViewTask` to fill it. The pause, resume,
 * save, restore and destroy callbacks pass through to whichever `WebView` is current. The menu
 * offers reload, which rebuilds the `WebView`, and new message, which opens sign-in or a compose
 * screen addressed to the sender of `selectedMessage`.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;

import java.io.File;

/**
 * A fragment that shows a single forum message in a web view.
 */
public final class ForumMessageFragment extends BaseFragment {
	String baseUrl = "http://base.example";
	private String imageTag = "IMG_WELLAREN";
	/**
	 * Set in `onCreate`; the theme, user agent and forum manager are all read through it.
	 */
	ApplicationContext appContext;
	TextView errorView;
	ProgressBar progressBar;
	private FrameLayout contentFrame;
	private LoadWebViewTask loadTask;
	/**
	 * Resolved from `moduleId` in `onCreate`; it stays null if reading the arguments throws, and
	 * the new-message action dereferences it.
	 */
	private ForumManager account;

	/**
	 * `getLong` yields 0 when the argument key is absent, so a missing id looks up module 0.
	 */
	Long moduleId;
	String boxId;
	String messageId;
	WebView webView;
	ForumMessage selectedMessage;

	/**
	 * Builds a new `WebView` on every call; callers must remove and destroy the previous one
	 * first, as the refresh action and `onViewCreated` both do.
	 */
	private void loadWebView() {
		webView = new WebView(getActivity());

		// The theme string is matched exactly; anything other than "DARK" takes the light
		// background and text colors.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_light));
		}

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);
		// The touch listener, chrome client, web client and download listener all receive this
		// fragment, so they can reach its fields.
		webView.setOnTouchListener(new WebViewTouchListener(this));

		// DOM storage is only enabled from API level 7 upward.
		if (Build.VERSION.SDK_INT >= 7) {
			webView.getSettings().setDomStorageEnabled(true);
		}

		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebChromeClient(new MessageChromeClient(
				this, (AppCompatActivity) getActivity()));
		webView.setWebViewClient(new ForumWebViewClient(this,
				(AppCompatActivity) getActivity()));
		webView.setDownloadListener(new DownloadStarter(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// set web settings
		WebSettings settings = webView.getSettings();
		// Form data and passwords are not saved, and plugins, script-opened windows, multiple
		// windows and zoom are all off. With the wide viewport and overview mode disabled, the
		// page is laid out at the `WebView`'s own width.
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setUserAgentString(appContext.userAgent);
		settings.setJavaScriptEnabled(true);

		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);

		settings.setGeolocationEnabled(false);

		// External cache storage is preferred and internal storage is the fallback when the
		// external one is null. Both get an "http" subfolder and a limit of 1024*1024*100 =
		// 104,857,600 bytes. Any exception disables the app cache and is logged, and setup carries
		// on.
		try {

			// set web view cache
			File cachePath = getActivity()
					.getApplicationContext()
					.getExternalCacheDir();
			if (cachePath == null) {
				cachePath = getActivity()
						.getApplicationContext()
						.getCacheDir();
			}
			cachePath = new File(cachePath, "http");
			settings.setAppCachePath(cachePath.getAbsolutePath());
			settings.setAppCacheMaxSize(1024 * 1024 * 100);
			settings.setAppCacheEnabled(true);
			// the page's own files load from file:///android_asset, which needs no file access
			settings.setAllowFileAccess(false);
		} catch (Exception ex) {
			settings.setAppCacheEnabled(false);
			ErrorLogger.log(ex);
		}
		// The cache mode is set outside the try, so it applies even when the app cache setup
		// failed.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Clearing the frame first ensures the new `WebView` is its only child.
		contentFrame.removeAllViews();
		contentFrame.addView(webView);

		// The task is kept in a field and given the `WebView` it will load content into.
		loadTask = new LoadWebViewTask(this,
				webView);
		loadTask.execute();
	}

	/**
	 * Returns true when some installed activity can handle a VIEW intent for the URL, since
	 * `resolveActivity` returns null when none matches.
	 */
	public static boolean canResolveIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// get saved state
		if (savedInstanceState != null) {
			// State is restored only if `onViewCreated` has already built a `WebView`; a failed
			// restore is logged and the freshly loaded page stays.
			try {
				if (webView != null) {
					webView.restoreState(savedInstanceState);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// `appContext` is set before `super.onCreate`, and the activity must already be attached.
		// If reading the arguments throws, the error is logged and the later fields stay null.
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
		setHasOptionsMenu(true);

		// get data from bundle
		try {
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			boxId = args.getString("ARG_BOX_ID");
			messageId = args.getString("ARG_MESSAGE_ID");
			account = appContext.forumManager.getModule(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);

		try {
			MenuItem menuItemReload = menu.findItem(R.id.menu_refresh);
			MenuItem menuItemNewMessage = menu
					.findItem(R.id.menu_new_message);

			// The contrast color of the action bar background decides white or black icons. A
			// malformed color string makes `parseColor` throw; the catch logs it, and the icons
			// keep their menu defaults.
			if (ColorUtils.getContrastColor(Color
					.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
				menuItemReload
						.setIcon(R.drawable.ic_refresh_white_24dp);
				menuItemNewMessage
						.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				menuItemReload
						.setIcon(R.drawable.ic_refresh_black_24dp);
				menuItemNewMessage
						.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the `layout_` attributes on the layout's root element are not applied
		// against `container`.
		View view = inflater.inflate(R.layout.forum_message, null);
		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the current `WebView` when the fragment is destroyed.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// The old `WebView` is detached and destroyed before `loadWebView` builds its
			// replacement; `webView` must be non-null here.
			contentFrame.removeAllViews();
			webView.destroy();
			loadWebView();
			break;
		case R.id.menu_new_message:
			// A user who is not signed in is sent to sign in, with the module id passed along.
			if (!account.isSignedIn()) {
				Intent intent = new Intent(appContext,
						ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				appContext.startActivity(intent);
			} else if (selectedMessage != null
					&& !TextUtils.isEmpty(selectedMessage.senderName)) {
				Intent intent = new Intent(appContext,
						ForumNewMessageActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME",
						selectedMessage.senderName);
				intent.putExtra("ARG_SUBJECT",
						selectedMessage.title);
				this.startActivityForResult(intent, 5);
			}

			break;
		}
		// Returns the superclass result even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Refresh is re-enabled each time the menu is prepared; this assumes the inflated menu
		// contains that item.
		MenuItem item = menu.findItem(R.id.menu_refresh);
		item.setEnabled(true);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// The shared `WebView` state manager is resumed before the fragment's own `WebView`.
		WebViewStateManager.onResume(getActivity());
		if (webView != null) {
			// From API 11 `onResume` is called directly; below that it is reached by reflection,
			// and any failure is only printed.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onResume").invoke(webView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The `WebView` state goes into the same bundle that `onActivityCreated` later restores
		// from.
		super.onSaveInstanceState(outState);

		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			errorView = (TextView) view.findViewById(R.id.error);
			errorView.setVisibility(View.GONE);

			// A `WebView` left over from an earlier view is paused, stopped and destroyed before a
			// new one is built.
			if (webView != null) {
				if (webView != null) {
					if (Build.VERSION.SDK_INT >= 11) {
						webView.onPause();
					} else {
						try {
							Class.forName("android.webkit.WebView")
									.getMethod("onPause").invoke(webView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				webView.stopLoading();
				webView.destroy();
			}

			// `progressBar` and `contentFrame` must be bound before `loadWebView`, which uses
			// `contentFrame` and `errorView` right away.
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			contentFrame = (FrameLayout) view
					.findViewById(R.id.webview_content_frame);

			// If anything above throws, the exception is logged and the frame may stay empty.
			loadWebView();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onViewCreated(view, savedInstanceState);
	}
}
