/*
 * Shows one forum conversation in a WebView that is built in code and placed into the layout's
 * content frame. onCreate takes the module's account and the current conversation from the
 * application context and fills the smiley table. onViewCreated tears down any earlier WebView and
 * calls setUpWebView. That method themes the view, wires the chrome client, page client, download
 * listener and script bridge, copies the account cookies into the CookieManager and starts
 * LoadPageTask. Reply, copy and profile actions find their post through findPost.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.Smiley;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ErrorLogger;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ForumConversationFragment extends BaseFragment {

	/**
	 * Created in onCreate; the script bridge posts work here so dialogs and navigation run on the
	 * thread that created it.
	 */
	Handler handler;
	ApplicationContext appContext;
	/**
	 * Passed to the account lookup in onCreate and to each activity launched from this fragment.
	 */
	Long moduleId;
	ForumConversation conversation;
	String conversationId;
	ForumManager account;
	/**
	 * Survives recreation under the "position" key, written in onSaveInstanceState and read back
	 * in onCreate.
	 */
	int position;

	/**
	 * Filled in onCreate; applySmileys replaces each code with its HTML in list order.
	 */
	public List<Smiley> smilies;
	TextView errorView;
	ProgressBar progressBar;
	WebView webView;
	private LoadPageTask loadTask;
	private FrameLayout contentFrame;
	/**
	 * Built during cookie sync as name=value pairs, each followed by "; ". For example, a map
	 * holding a=1 and b=2 gives "a=1; b=2; ", in the map's iteration order.
	 */
	String cookieString;
	String cookieDomain;

	String baseUrl = "http://wellaren_base";
	String imageMarker = "IMG_WELLAREN";
	private String commentMarker = "COMMENT_WELLAREN";
	int maxSmileyLength = 10;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// Setup failures are logged rather than thrown, so the fragment keeps running without a
		// loaded page.
		try {
			errorView = (TextView) view.findViewById(R.id.error);
			errorView.setVisibility(View.GONE);

			// A WebView from an earlier view of this fragment is paused, stopped and destroyed
			// before a new one replaces it.
			if (webView != null) {
				// WebView.onPause is called directly from Honeycomb on. Older releases reach it by
				// reflection, and a failure there is printed while teardown continues.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.onPause();
				} else {
					try {
						Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				webView.stopLoading();
				webView.destroy();
			}

			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			contentFrame = (FrameLayout) view.findViewById(R.id.webview_content_frame);

			// Must follow the lookups above, because setUpWebView colors errorView and adds the
			// new WebView to contentFrame.
			setUpWebView();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds a new WebView on every call and swaps it into contentFrame. onActivityResult calls it
	 * again to rebuild the page. It depends on appContext and account, which onCreate assigns.
	 */
	private void setUpWebView() {
		webView = new WebView(this.getActivity());
		// Only the exact value "DARK" selects the dark background and text colors; any other value
		// gets the light ones.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(R.color.main_text_light));
		}
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setOnTouchListener(new WebViewTouchListener(this));
		// The DOM storage setting is applied only from API 7 (ECLAIR_MR1) on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setDomStorageEnabled(true);
		}
		webView.setHorizontalScrollBarEnabled(false);

		// Setup full-screen video support
		webView.setWebChromeClient(new ConversationChromeClient(this, (AppCompatActivity) this.getActivity()));
		webView.setWebViewClient(new ForumWebViewClient(this, (AppCompatActivity) this.getActivity()));
		webView.setDownloadListener(new DownloadStarter(this));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page script reaches ForumJsBridge under the name "WellaRen" and calls its annotated
		// methods.
		webView.addJavascriptInterface(new ForumJsBridge(this, this.getActivity()), "WellaRen");

		WebSettings webSettings = webView.getSettings();
		// Don't save passwords or form data
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUserAgentString(appContext.userAgent);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);

		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setGeolocationEnabled(false);
		try {
			// getExternalCacheDir returns null when external storage is unavailable, so the
			// internal cache directory is the fallback.
			File cacheDir = getActivity().getApplicationContext().getExternalCacheDir();
			if (cacheDir == null) {
				cacheDir = getActivity().getApplicationContext().getCacheDir();
			}
			File dir = new File(cacheDir, "http");
			webSettings.setAppCachePath(dir.getAbsolutePath());
			webSettings.setAppCacheMaxSize(100 * 1024 * 1024); // 100MB
			webSettings.setAppCacheEnabled(true);
			// the page's own files load from file:///android_asset, which needs no file access
			webSettings.setAllowFileAccess(false);
		} catch (Exception ex) {
			// Any failure while building the cache path turns the app cache off instead of leaving
			// it partly set up.
			webSettings.setAppCacheEnabled(false);
			ErrorLogger.log(ex);
		}

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Sync cookie
		try {
			// Cookies are copied only when the account holds at least one; with a null or empty
			// map the CookieManager is left as it is.
			if (account.cookies != null && account.cookies.size() > 0) {
				URI uri = new URI(account.url);
				cookieDomain = uri.getHost();
				if (cookieDomain.startsWith("www.")) {
					cookieDomain = cookieDomain.substring(4);
				}
				cookieString = "";
				for (Map.Entry<String, String> entry : account.cookies.entrySet()) {
					cookieString += entry.getKey() + "=" + entry.getValue() + "; ";
				}

				// CookieSyncManager must be created before getInstance and sync can be used; the
				// sync call below pushes the cookies set in between.
				CookieSyncManager.createInstance(this.getActivity());
				CookieManager cookieManager = CookieManager.getInstance();
				// Accepting third-party cookies is a per-WebView setting only from Lollipop on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				}
				for (Map.Entry<String, String> entry : account.cookies.entrySet()) {
					// setCookie takes one name=value per call, so each pair is set separately
					// under the same domain.
					cookieManager.setCookie(cookieDomain, entry.getKey() + "=" + entry.getValue());
				}
				CookieSyncManager.getInstance().sync();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		// Drops any WebView left from an earlier setup, so only the new one is shown.
		contentFrame.removeAllViews();
		contentFrame.addView(webView);

		// Load data to webView
		loadTask = new LoadPageTask(this, webView);
		loadTask.execute(new Void[0]);
	}

	/**
	 * True when some installed activity resolves an ACTION_VIEW intent for the URL. Flags 0 means
	 * the match is not limited to default activities.
	 */
	public final static boolean canHandleUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * Wraps each <img> tag whose src is quoted in a link to urlPrefix + "///" + src, followed by
	 * <br>. For example, <img src="a.png"> with prefix "p" becomes <a href="p///a.png"><img
	 * src="a.png"></a><br>. Tags with an unquoted src do not match and stay as they are. If
	 * anything throws, the input is returned unchanged, because html is only reassigned after the
	 * whole pass.
	 */
	public static String linkImages(String html, String urlPrefix) {
		try {
			StringBuffer buf = new StringBuffer();
			Pattern image = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
			Matcher m = image.matcher(html);
			while (m.find()) {
				String img = m.group(0);
				String src = m.group(1);
				// quoteReplacement stops any $ or \ in the tag or URL from being read as group
				// references.
				m.appendReplacement(buf, Matcher.quoteReplacement("<a href=\"" + urlPrefix + "///" + src + "\">" + img + "</a><br>"));
			}
			m.appendTail(buf);
			html = buf.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return html;
	}

	/**
	 * Opens the profile of a post's author; an id not found in the loaded conversation does
	 * nothing. The user name comes from the conversation's cached profiles, where it is stored as
	 * bytes and decoded with the platform charset. Without a cached entry the name is passed as
	 * null and only the author id identifies the user.
	 */
	final void viewAuthorProfile(final String postId) {
		try {
			ForumPost post = findPost(postId);

			if (post != null) {
				// Retrieve the user name from the cached user info
				String userName = null;
				if (conversation.userProfiles != null && conversation.userProfiles.containsKey(post.authorId)) {
					HashMap<String, Object> userInfo = (HashMap<String, Object>) conversation.userProfiles.get(post.authorId);
					if (userInfo.containsKey("username")) {
						userName = new String((byte[]) userInfo.get("username"));
					}
				}

				Intent intent = new Intent(appContext, ForumProfileActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME", userName);
				intent.putExtra("ARG_USER_ID", post.authorId);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Ignores ids not in the loaded conversation. A signed-out account is sent to sign-in instead
	 * of the composer. The composer is started from the activity with request code 9, so its
	 * result returns to that activity.
	 */
	final void replyWithQuote(final String postId) {
		if (findPost(postId) != null) {
			if (!account.isSignedIn()) {
				Intent intent = new Intent(appContext, ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				appContext.startActivity(intent);
			} else {
				Intent intent = new Intent(appContext, ForumNewConversationActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_CONVERSATION_ID", conversationId);
				intent.putExtra("ARG_MESSAGE_ID", postId);
				getActivity().startActivityForResult(intent, 9);
			}
		}
	}

	/**
	 * Html.fromHtml turns the post's HTML into styled text, so the clipboard gets readable text
	 * rather than markup.
	 */
	final void copyPostContent(final String postId) {
		try {
			ForumPost post = findPost(postId);
			if (post != null) {
				((ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(Html.fromHtml(post.content));
				Toast.makeText(appContext, getString(R.string.copied_clipboard_success), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Linear search for the first loaded post with a matching id. Returns null when the
	 * conversation or its post list is missing, when postId is null, or when no id matches.
	 */
	final ForumPost findPost(String postId) {
		ForumPost post = null;
		if (conversation != null && conversation.posts != null) {
			for (ForumPost p : conversation.posts) {
				if (p.id != null && p.id.equals(postId)) {
					post = p;
					break;
				}
			}
		}

		return post;
	}

	/**
	 * Replaces every occurrence of each code, smiley by smiley in list order. If smilies is null
	 * or a step throws, the text comes back with only the replacements made up to that point.
	 */
	public final String applySmileys(String post) {
		try {
			for (Smiley smiley : smilies) {
				post = post.replace(smiley.code, smiley.html);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return post;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			MenuInflater inflater = this.getActivity().getMenuInflater();
			inflater.inflate(R.menu.feeditem_context_menu, menu);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The star-toggle item is reported as handled with no further action; every other item, and
	 * any item whose check throws, goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getMenuInfo();

		boolean ret = false;
		try {
			if (item.getItemId() == R.id.feeditem_context_menu_toggle_star) {
				ret = true;
			} else {
				ret = super.onContextItemSelected(item);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			ret = super.onContextItemSelected(item);
		}
		return ret;
	}

	/**
	 * Must run before the view is built, since setUpWebView needs appContext and account and the
	 * script bridge needs handler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only position is restored here; the WebView's own state is restored in
		// onActivityCreated.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("position")) {
				position = savedInstanceState.getInt("position", 0);
			}
		}

		appContext = (ApplicationContext) this.getActivity().getApplicationContext();
		account = appContext.forumManager.getModule(moduleId);
		// Taken from shared forum state, so findPost and the bridge see whichever conversation
		// that state holds when the fragment is created.
		conversation = appContext.forumState.currentConversation;
		handler = new Handler();

		//init smilies  
		smilies = new ArrayList<Smiley>();
		// Every entry uses the same image and the sprite class picks the face, so pairs such as :p
		// and :P, or :D and :d, give the same result.
		smilies.add(new Smiley(":)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie1\" >"));
		smilies.add(new Smiley(";)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie2\" >"));
		smilies.add(new Smiley(";-)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie2\" >"));
		smilies.add(new Smiley(":(", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie3\" >"));
		smilies.add(new Smiley(":mad:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie4\" >"));
		smilies.add(new Smiley(":confused:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie5\" >"));
		smilies.add(new Smiley(":cool:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie6\" >"));
		smilies.add(new Smiley(":p", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie7\" >"));
		smilies.add(new Smiley(":P", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie7\" >"));
		smilies.add(new Smiley(":D", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie8\" >"));
		smilies.add(new Smiley(":d", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie8\" >"));
		smilies.add(new Smiley(":eek:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie9\" >"));
		smilies.add(new Smiley(":oops:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie10\" >"));
		smilies.add(new Smiley("o_O", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie12\" >"));

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Releases the WebView; nothing here uses it after destroy.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's XML layout parameters are not resolved against
		// the container.
		return inflater.inflate(R.layout.forum_conversation_item, null);
	}

	@Override
	public void onResume() {
		// WebViewStateManager is told first. The WebView then resumes the same way onViewCreated
		// pauses it: directly from Honeycomb on, by reflection before.
		WebViewStateManager.onResume(this.getActivity());
		if (this.webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(this.webView, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Restores page history only when both saved state and a WebView exist;
			// onSaveInstanceState wrote that state.
			if (savedInstanceState != null && webView != null) {
				webView.restoreState(savedInstanceState);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 with result code 1 rebuilds the WebView and reloads the page. Every
		// result still reaches the superclass.
		if (requestCode == 0 && resultCode == 1) {
			setUpWebView();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored under the same key that onCreate reads back.
		outState.putInt("position", position);

		if (webView != null) {
			webView.saveState(outState);
		}
	}
}
