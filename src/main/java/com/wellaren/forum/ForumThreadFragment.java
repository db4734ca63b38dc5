/*
 * Shows one forum topic as HTML in a WebView, one page of posts at a time, and turns taps on post
 * controls into dialogs, activities and tasks. onCreate reads the module, forum and topic ids from
 * the arguments, puts a new ForumTopic into the shared forumState, looks up the module config,
 * fills the smiley table and registers with EventBus. onViewCreated binds the views, decides
 * whether posting is allowed and calls setupWebView, which configures a fresh WebView, copies the
 * module's cookies into CookieManager and starts a PageHtmlTask for the page in `position`. The
 * static helpers take the fragment as an argument and look posts up through findPost, so `posts`
 * must hold the shown page. The page is reloaded on a page change, on EventBus events and after
 * request 0 returns result 1, which rebuilds the whole WebView.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumReplyPostActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Forum;
import com.wellaren.event.ForumEvent;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.ForumUrlManager;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.model.EventMessage;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.model.forum.ForumTopic;
import com.wellaren.model.forum.PostLike;
import com.wellaren.model.forum.PostThank;
import com.wellaren.util.ColorUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ObservableScrollViewCallbacks so that the WebView reports scroll direction to
 * onUpOrCancelMotionEvent, which hides or shows the toolbar and the floating button.
 */
public final class ForumThreadFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    private FloatingActionButton floatingButton;
    String topicId;
    String forumId;
    Forum forum;
    /**
     * Set by setupWebView to every module cookie joined as "name=value; ", kept next to the
     * WebView's own cookie store.
     */
    String cookieString;
    String cookieDomain;
    String baseUrl = "http://wellaren_base";
    String imagePlaceholder = "IMG_WELLAREN";
    private String commentPlaceholder = "COMMENT_WELLAREN";
    TextView errorView;
    /**
     * Posts per page, used by goToPage to find the last page index from topic.postCount.
     */
    int pageSize = 10;
    boolean viewImageOnTouch = true;
    boolean textRtl = false;
    public List<Smiley> smilies;
    /**
     * 0-based index of the page being shown; saved under "position" in onSaveInstanceState and
     * read back in onCreate, so a recreated fragment opens on the same page.
     */
    int position;
    boolean openLinkInBrowser = true;
    ProgressBar progressBar;
    /**
     * True only when the module is signed in and the topic is not closed; it decides whether the
     * floating button is shown and whether scrolling may hide and show it.
     */
    private boolean canPost = false;

    ApplicationContext appContext;
    ForumManager forumConfig;
    Handler handler;
    ForumTopic topic;
    /**
     * Posts of the page on screen. findPost walks this list, so it has to be set before any post
     * action runs.
     */
    List<ForumPost> posts;
    Long moduleId;

    ObservableWebView webView;

    private FrameLayout webViewFrame;

    /**
     * The PageHtmlTask started by setupWebView or goToPage. Reloads triggered by events start
     * their own task and do not replace this field.
     */
    private PageHtmlTask pageLoader;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 with result 1 rebuilds the WebView through setupWebView, which also re-applies
        // the cookies and reloads the current page. Every other result, including requests 5 and 8
        // from sendMessage, goes straight to super.
        if (requestCode == 0 && resultCode == 1) {
            this.setupWebView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear scan that returns the first post whose id equals postId. Posts with a null id are
     * skipped, and the result is null when nothing matches, so callers such as replyToPost test
     * for null before using it.
     */
    final ForumPost findPost(String postId) {
        ForumPost post = null;
        for (ForumPost p : this.posts) {
            if (p.id != null) {
                if (p.id.equals(postId)) {
                    post = p;
                    break;
                }
            }
        }
        return post;
    }

    /**
     * Asks the PackageManager whether any activity resolves ACTION_VIEW for the URI. Because the
     * flags are 0, activities outside the default category also count.
     */
    public static boolean canHandleUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.resolveActivity(intent, 0) != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the DOM id of the element that holds a post's footer, for example "42" becomes
     * "ui_42"; refreshPostView looks the element up by this id, so the page HTML must use the same
     * form.
     */
    static String toUiId(String id) {
        return "ui_" + id;
    }

    /**
     * Wraps each img tag that has a quoted src in a link to linkPrefix + "///" + src, followed by
     * a line break. For example, with prefix "p", <img src="a.png"> becomes <a
     * href="p///a.png"><img src="a.png"></a><br>. quoteReplacement stops $ and \ in the tag from
     * being read as group references. Unquoted src values do not match. Because text is only
     * reassigned after appendTail, a failure logs the error and returns the input unchanged.
     */
    public static String addImageLinks(String text, String linkPrefix) {
        try {
            Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String imgTag = m.group(0);
                String link = m.group(1);
                m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + linkPrefix + "///" + link + "\">" + imgTag + "</a><br>"));
            }
            m.appendTail(sb);
            text = sb.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return text;
    }

    /**
     * Replaces every occurrence of each code with its HTML, in list order and case-sensitively,
     * which is why ":p" and ":P" are separate entries. On failure it logs and returns the text as
     * far as it got.
     */
    public final String replaceSmilies(String html) {
        try {
            for (Smiley smiley : this.smilies) {
                html = html.replace(smiley.code, smiley.html);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return html;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Star toggle is consumed with no action; every other id, and any exception, falls through
        // to super.
        item.getMenuInfo();
        try {
            switch (item.getItemId()) {
                case R.id.feeditem_context_menu_toggle_star:
                    return true;
            }
            return super.onContextItemSelected(item);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated runs before onActivityCreated, so the WebView being restored here is the
        // fresh one built by setupWebView.
        try {
            if (savedInstanceState != null) {
                if (this.webView != null) {
                    this.webView.restoreState(savedInstanceState);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page index together with the WebView's history so both come back after
        // recreation.
        outState.putInt("position", position);
        if (this.webView != null) {
            this.webView.saveState(outState);
        }
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        this.webView = new ObservableWebView(getActivity());
        this.webView.setScrollViewCallbacks(this);
        // The theme value "DARK" picks the dark background and error text colours; any other value
        // picks the light ones.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            this.webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
            this.errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
        } else {
            this.webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
            this.errorView.setTextColor(getResources().getColor(R.color.main_text_light));
        }
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setOnTouchListener(new WebViewTouchListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setDomStorageEnabled(true);
        }

        this.webView.setHorizontalScrollBarEnabled(false);

        this.webView.setWebChromeClient(new ThreadChromeClient(this, (AppCompatActivity) getActivity()));
        this.webView.setWebViewClient(new ForumWebViewClient(this, (AppCompatActivity) getActivity()));
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Page scripts reach the bridge as "WellaRen"; the onclick handlers built in
        // buildSocialFooter call WellaRen.viewPostLikes and WellaRen.viewPostThanks, so this name
        // and those handlers must change together.
        this.webView.addJavascriptInterface(new PostJsBridge(this, this.getActivity()), "WellaRen");
        this.webView.setDownloadListener(new DownloadStarter(this));

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setUserAgentString(appContext.userAgent);
        // JavaScript is enabled for the bridge, while popups, multiple windows, zoom, plugins,
        // geolocation and saved form data or passwords stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setGeolocationEnabled(false);

        try {
            // Prefer the external cache dir, fall back to the internal one
            File cacheDir = this.getActivity().getApplicationContext().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = this.getActivity().getApplicationContext().getCacheDir();
            }
            // The app cache lives in an "http" folder under the external cache dir, or under the
            // internal one when no external dir exists. The cap is 1000 × 1,048,576 =
            // 1,048,576,000 bytes.
            webSettings.setAppCachePath(new File(cacheDir, "http").getAbsolutePath());
            long MB = 1048576;
            webSettings.setAppCacheMaxSize(1000 * MB);
            webSettings.setAppCacheEnabled(true);
            // the page's own files load from file:///android_asset, which needs no file access
            webSettings.setAllowFileAccess(false);

        } catch (Exception ex) {
            // Any failure while setting up the cache turns the app cache off instead of leaving it
            // half configured.
            webSettings.setAppCacheEnabled(false);
            ErrorLogger.log(ex);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // add cookies for authentication
        try {
            // Cookie setup runs only when the module carries at least one cookie. A url with no
            // host makes getHost null, the step that follows throws, and the catch logs the error
            // and skips the cookies.
            if ((forumConfig.cookies != null) && (forumConfig.cookies.size() > 0)) {
                // Get domain from url
                URI uri = new URI(forumConfig.url);
                String cookieDomain = uri.getHost();
                cookieDomain = cookieDomain.startsWith("www.") ? cookieDomain.substring(4) : cookieDomain;
                this.cookieDomain = cookieDomain;

                // Converts cookie hash to string
                String cookieString = "";
                Map<String, String> cookies = forumConfig.cookies;
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    // Each entry adds "name=value; ", so {a=1, b=2} gives "a=1; b=2; " in the
                    // map's iteration order, trailing separator included.
                    cookieString += entry.getKey() + "=" + entry.getValue() + "; ";
                }
                this.cookieString = cookieString;

                // Temporarily start CookieSyncManager
                CookieSyncManager.createInstance(getActivity());

                // Set the cookies, one per call
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop on, third-party cookies are off by default per WebView; this
                    // turns them on for this view.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
                }
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    cookieManager.setCookie(cookieDomain, entry.getKey() + "=" + entry.getValue());
                }
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Clears the frame so that only the newly built WebView is shown.
        webViewFrame.removeAllViews();
        webViewFrame.addView(this.webView);

        this.pageLoader = new PageHtmlTask(this, this.webView);
        this.pageLoader.execute();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The page index is restored before super.onCreate; without saved state it keeps the
        // default 0.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("position")) {
                this.position = savedInstanceState.getInt("position", 0);
            }
        }
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
        // The ids come from the fragment arguments, which must be present. A missing module id
        // reads as 0, and a null topic id throws once a selected list row exists.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        this.forumId = getArguments().getString("ARG_FORUM_ID");
        this.topicId = getArguments().getString("ARG_TOPIC_ID");
        // The opened topic; what its row in the list knows of it serves until its posts are loaded
        ForumTopic opened = new ForumTopic();
        opened.forumId = this.forumId;
        opened.topicId = this.topicId;
        opened.lastReadIndex = -1;
        com.wellaren.data.forum.ForumTopic row = this.appContext.forumState.selectedTopic;
        // Title and closed flag are copied only when the row selected in the list is this same
        // topic, so a stale selection from another topic is ignored.
        if (row != null && this.topicId.equals(row.topicId)) {
            opened.title = row.title;
            opened.isClosed = row.isClosed;
        }
        // forumState.currentTopic and this.topic are the same object, so a change made through
        // either one is seen by both.
        this.appContext.forumState.currentTopic = opened;
        this.forumConfig = this.appContext.forumManager.getModule(this.moduleId);
        this.topic = this.appContext.forumState.currentTopic;
        // Bound to the looper of the thread running onCreate, which is the main thread.
        this.handler = new Handler();
        this.smilies = new ArrayList<Smiley>();
        // Every smiley uses the same transparent image from the app assets; the CSS class picks
        // the sprite, so codes that share a class look the same.
        this.smilies.add(new Smiley(":)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie1\" >"));
        this.smilies.add(new Smiley(";)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie2\" >"));
        this.smilies.add(new Smiley(";-)", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie2\" >"));
        this.smilies.add(new Smiley(":(", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie3\" >"));
        this.smilies.add(new Smiley(":mad:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie4\" >"));
        this.smilies.add(new Smiley(":confused:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie5\" >"));
        this.smilies.add(new Smiley(":cool:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie6\" >"));
        this.smilies.add(new Smiley(":p", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie7\" >"));
        this.smilies.add(new Smiley(":P", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie7\" >"));
        this.smilies.add(new Smiley(":D", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie8\" >"));
        this.smilies.add(new Smiley(":d", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie8\" >"));
        this.smilies.add(new Smiley(":eek:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie9\" >"));
        this.smilies.add(new Smiley(":oops:", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie10\" >"));
        this.smilies.add(new Smiley("o_O", "<img src=\"file:///android_asset/html/forum/clear.png\" class=\"mceSmilieSprite mceSmilie12\" >"));
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Lets the onEventMainThread methods receive events on the main thread; onDestroy
        // unregisters, so each create is paired with one destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.forum_thread_option_menu, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each topic action runs as its own async task with this fragment; ids not handled here go
        // to super.
        switch (item.getItemId()) {
            case R.id.menu_toggle_subscribe:
                new ToggleSubscriptionTask(this).execute();
                return true;
            case R.id.menu_approve:
                new ApproveTopicTask(this, this.topicId).execute();
                return true;
            case R.id.menu_delete_topic:
                new DeleteTopicTask(this, this.topicId).execute();
                return true;
            case R.id.menu_lock:
                new LockTopicTask(this, this.topicId).execute();
                return true;
            case R.id.menu_stick:
                new StickyTopicTask(this, this.topicId).execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // A reply or edit saved in ForumReplyPostActivity (request 6) shows on the page
    public final void onEventMainThread(ForumEvent event) {
        if (event.requestCode == 6 && event.resultCode == 1) {
            // Reloads the current page on the current WebView; this task is not stored in
            // pageLoader.
            new PageHtmlTask(this, this.webView).execute();
        }
    }

    // A post deleted or restored (DeletePostTask) changes the page and the page count
    public final void onEventMainThread(EventMessage event) {
        // Every EventMessage reloads the page, whatever it carries.
        new PageHtmlTask(this, this.webView).execute();
    }

    // Shows page `page` (0-based) when the topic has it
    static void goToPage(ForumThreadFragment fragment, int page) {
        // The last index is (postCount - 1) / pageSize. For example, 25 posts with pageSize 10
        // give 24 / 10 = 2, so pages 0 to 2 are accepted. With 0 posts, Java division gives -1 /
        // 10 = 0, so only page 0 passes. Asking for the page already shown does nothing.
        if (page >= 0 && page <= (fragment.topic.postCount - 1) / fragment.pageSize && page != fragment.position) {
            fragment.position = page;
            fragment.pageLoader = new PageHtmlTask(fragment, fragment.webView);
            fragment.pageLoader.execute();
        }
    }

    // Shows the post's like/thank footer again after a like or a thank
    final void refreshPostView(String postId) {
        // JSONObject.quote turns the footer HTML into a JavaScript string literal with its quotes
        // escaped, and that literal replaces the innerHTML of the post's ui_ element. The post
        // must still be in posts.
        this.webView.loadUrl("javascript:document.getElementById('" + toUiId(postId) + "').innerHTML=" + JSONObject.quote(buildSocialFooter(this, findPost(postId))) + ";");
    }

    // The topic, read now, no longer shows as unread in the list
    static void updateReadState(ForumThreadFragment fragment, String postId) {
        com.wellaren.data.forum.ForumTopic row = fragment.appContext.forumState.selectedTopic;
        // Clears the unread flag on the list row only when the row is this same topic.
        if (row != null && fragment.topicId.equals(row.topicId)) {
            row.isNew = false;
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            final MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.feeditem_context_menu, menu);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root view are not
        // applied.
        return inflater.inflate(R.layout.forum_thread_item, null);
    }

    @Override
    public final void onDestroy() {
        // Unregistering first means no event handler can start a reload on a destroyed WebView.
        EventBus.getDefault().unregister(this);
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
        }
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onResume() {
        WebViewStateManager.onResume(getActivity());
        if (this.webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Below Honeycomb, WebView.onResume is not part of the public API, so it is called
                // by reflection; a failure only prints the stack trace.
                this.webView.onResume();
            } else {
                try {
                    Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            this.errorView = TextView.class.cast(view.findViewById(R.id.error));
            this.errorView.setVisibility(View.GONE);

            // When the fragment's view is created again while an older WebView still exists, that
            // WebView is paused, stopped and destroyed before setupWebView builds a replacement.
            if (this.webView != null) {
                if (this.webView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        webView.onPause();
                    } else {
                        try {
                            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.webView.stopLoading();
                this.webView.destroy(); // must be called from UI thread
            }

            this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            this.floatingButton = (FloatingActionButton) view.findViewById(R.id.float_action_button);
            try {
                // Both colours come from the theme's button colour, with the pressed colour
                // darkened. A colour that cannot be parsed is logged and leaves the button's
                // default colours.
                this.floatingButton.setColorNormal(Color.parseColor(appContext.themeManager.theme.FloatActionButtonBgColor));
                this.floatingButton.setColorPressed(ColorUtils.darken(Color.parseColor(appContext.themeManager.theme.FloatActionButtonBgColor)));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            this.floatingButton.setOnClickListener(new FloatingButtonClickListener(this));
            // For example, a signed-in user on a closed topic gets false, and the button is
            // removed without animation.
            this.canPost = this.forumConfig.isSignedIn() && !this.topic.isClosed;
            if (this.canPost) {
                this.floatingButton.setVisibility(View.VISIBLE);
                this.floatingButton.show(false);
            } else {
                this.floatingButton.setVisibility(View.GONE);
                this.floatingButton.hide(false);
            }
            this.webViewFrame = (FrameLayout) view.findViewById(R.id.webview_content_frame);
            this.setupWebView();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onUpOrCancelMotionEvent(int scrollState) {
        // Scrolling UP hides the toolbar and, when posting is allowed, the button, both animated;
        // DOWN shows them again; any other state changes nothing. The toolbar is only touched when
        // the host is MainActivity.
        if (scrollState == ScrollState.UP) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.isToolbarShown()) {
                    mainActivity.hideToolbar();
                }
            }
            if (this.canPost) {
                if (!this.floatingButton.isHidden()) {
                    this.floatingButton.hide(true);
                }
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.isToolbarHidden()) {
                    mainActivity.showToolbar(0.0F, true);
                }
            }
            if (this.canPost) {
                if (this.floatingButton.isHidden()) {
                    this.floatingButton.show(true);
                }
            }
        }
    }

    // Builds the like/thank footer shown under a post
    static String buildSocialFooter(ForumThreadFragment fragment, ForumPost post) {
        String thankHtml = null;
        toUiId(post.id);
        String likeHtml;
        // The like line appears only when likeCount is above 0, with a red icon if the user liked
        // the post and a grey one otherwise; the thank line follows the same rule using thankCount
        // and isThanked. &quot; wraps the id because the onclick attribute is itself in double
        // quotes.
        if (post.likeCount > 0) {
            if (post.isLiked) {
                likeHtml = "<div class=\"social_line\" onclick=\"javascript:WellaRen.viewPostLikes(&quot;" + post.id
                        + "&quot;);\"><img src=\"file:///android_asset/html/forum/ic_like_red.png\" class=\"social_img\"><div class=\"social_txt\">"
                        + String.format(fragment.getString(R.string.social_like_footer), Integer.valueOf(post.likeCount))
                        + "</div></div>";
            } else {
                likeHtml = "<div class=\"social_line\" onclick=\"javascript:WellaRen.viewPostLikes(&quot;" + post.id
                        + "&quot;);\"><img src=\"file:///android_asset/html/forum/ic_like_gray.png\" class=\"social_img\"><div class=\"social_txt\">"
                        + String.format(fragment.getString(R.string.social_like_footer), Integer.valueOf(post.likeCount))
                        + "</div></div>";
            }
        } else {
            likeHtml = null;
        }
        if (post.thankCount > 0) {
            if (post.isThanked) {
                thankHtml = "<div class=\"social_line\" onclick=\"javascript:WellaRen.viewPostThanks(&quot;" + post.id
                        + "&quot;);\"><img src=\"file:///android_asset/html/forum/ic_like_red.png\" class=\"social_img\"><div class=\"social_txt\">"
                        + String.format(fragment.getString(R.string.social_thank_footer), Integer.valueOf(post.thankCount))
                        + "</div></div>";
            } else {
                thankHtml = "<div class=\"social_line\" onclick=\"javascript:WellaRen.viewPostThanks(&quot;" + post.id
                        + "&quot;);\"><img src=\"file:///android_asset/html/forum/ic_like_gray.png\" class=\"social_img\"><div class=\"social_txt\">"
                        + String.format(fragment.getString(R.string.social_thank_footer), Integer.valueOf(post.thankCount))
                        + "</div></div>";
            }
        }
        // With both lines present, likes come first. With neither, the result is an empty string,
        // which also empties the post's footer when refreshPostView uses it. For example, 3 likes
        // not by the user and 0 thanks give one grey like line.
        if (likeHtml != null || thankHtml != null) {
            if (likeHtml != null && thankHtml != null) {
                return "<div class=\"social_body\">" + likeHtml + thankHtml + "</div>";
            }
            if (likeHtml != null && thankHtml == null) {
                return "<div class=\"social_body\">" + likeHtml + "</div>";
            }
            if (likeHtml == null && thankHtml != null) {
                return "<div class=\"social_body\">" + thankHtml + "</div>";
            }
        }
        return "";
    }

    static void confirmDeletePost(ForumThreadFragment fragment, String postId) {
        try {
            // A post that cannot be found ends in the catch, so no dialog appears. The same
            // listener handles both buttons, and the dialog text is chosen by whether the post is
            // already deleted.
            ForumPost post = fragment.findPost(postId);
            DeletePostDialogListener listener = new DeletePostDialogListener(fragment, post);
            if (post.isDeleted) {
                new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.undelete_post)
                        .setMessage(R.string.undelete_post_confirm).setPositiveButton(fragment.getString(R.string.ok), listener)
                        .setNegativeButton(fragment.getString(R.string.cancel), listener).show();
            } else {
                new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.delete_post)
                        .setMessage(R.string.delete_post_confirm).setPositiveButton(fragment.getString(R.string.ok), listener)
                        .setNegativeButton(fragment.getString(R.string.cancel), listener).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static void togglePostLike(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            // Posting to the main looper lets this run from any thread, since dialogs and view
            // changes need the main thread.
            new Handler(Looper.getMainLooper()).post(new TogglePostLikeRunnable(fragment, postId, post));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void thankPost(ForumThreadFragment fragment, String postId) {
        ForumPost post = fragment.findPost(postId);
        if (fragment.webView != null) {
            // Runs on the WebView's thread; with no WebView, nothing happens.
            fragment.webView.post(new ThankPostTask(fragment, postId, post));
        }
    }

    static void showUserProfile(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            if (post != null) {
                // The profile is opened by the post author's name and id, under the same module.
                Intent intent = new Intent(fragment.appContext, ForumProfileActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                intent.putExtra("ARG_USER_NAME", post.authorName);
                intent.putExtra("ARG_USER_ID", post.authorId);
                fragment.startActivity(intent);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void showPostLikes(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            // Nothing is shown when the post is missing or has no likes. The title uses likeCount,
            // not the list size.
            if (post != null && post.likes != null && post.likes.size() != 0) {
                // Names and ids are added in the same order, so the item tapped at index i matches
                // the id at index i in the listener.
                List userNames = new ArrayList<>();
                List userIds = new ArrayList<>();
                for (PostLike like : post.likes) {
                    userNames.add(like.userName);
                    userIds.add(like.userId);
                }
                String[] items = new String[userNames.size()];
                userNames.toArray(items);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(String.format(fragment.getString(R.string.social_like_footer), Integer.valueOf(post.likeCount)));
                builder.setCancelable(true);
                builder.setItems(items, new LikeUserClickListener(fragment, userIds, userNames));
                builder.create().show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void hideProgress(ForumThreadFragment fragment) {
        try {
            fragment.progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static void showPostThanks(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            // Same flow as showPostLikes, using thanks and thankCount; the same listener class
            // opens the tapped user.
            if (post != null && post.thanks != null && post.thanks.size() != 0) {
                List userNames = new ArrayList<>();
                List userIds = new ArrayList<>();
                for (PostThank thank : post.thanks) {
                    userNames.add(thank.userName);
                    userIds.add(thank.userId);
                }
                String[] items = new String[userNames.size()];
                userNames.toArray(items);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(String.format(fragment.getString(R.string.social_thank_footer), Integer.valueOf(post.thankCount)));
                builder.setCancelable(true);
                builder.setItems(items, new LikeUserClickListener(fragment, userIds, userNames));
                builder.create().show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void showProgress(ForumThreadFragment fragment) {
        try {
            fragment.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static void replyToPost(ForumThreadFragment fragment, String postId) {
        try {
            if (fragment.findPost(postId) != null) {
                // Started from the activity with request 6, so the result goes to the activity;
                // the page reloads when a ForumEvent with code 6 and result 1 arrives.
                Intent intent = new Intent(fragment.appContext, ForumReplyPostActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                intent.putExtra("ARG_FORUM_ID", fragment.forumId);
                intent.putExtra("ARG_TOPIC_ID", fragment.topicId);
                intent.putExtra("ARG_POST_ID", postId);
                fragment.getActivity().startActivityForResult(intent, 6);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void sharePost(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            if (post != null) {
                String postUrl = ForumUrlManager.buildPostUrl(fragment.forumConfig, postId, fragment.topic.forumId, fragment.topic.title, fragment.topic.topicId, fragment.topic.slug);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, fragment.topic.title);
                // The shared text is the title, a blank line, the post url, a blank line, then the
                // post content with its HTML turned into plain text by Html.fromHtml.
                intent.putExtra(Intent.EXTRA_TEXT, fragment.topic.title + "\n\n" + postUrl + "\n\n" + Html.fromHtml(post.content));
                intent.setType("text/plain");
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void editPost(ForumThreadFragment fragment, String postId) {
        try {
            if (fragment.findPost(postId) != null) {
                // Same request as replyToPost, with the edit flag so the same screen edits the
                // post instead of replying to it.
                Intent intent = new Intent(fragment.appContext, ForumReplyPostActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                intent.putExtra("ARG_FORUM_ID", fragment.forumId);
                intent.putExtra("ARG_TOPIC_ID", fragment.topicId);
                intent.putExtra("ARG_POST_ID", postId);
                intent.putExtra("ARG_IS_EDIT_MODE", true);
                fragment.getActivity().startActivityForResult(intent, 6);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void quotePost(ForumThreadFragment fragment, String postId) {
        try {
            // Quoting, reporting, approving and moving each post a runnable to the main looper, so
            // the dialogs they open are built on the main thread.
            new Handler(Looper.getMainLooper()).post(new QuotePostRunnable(fragment, postId));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void reportPost(ForumThreadFragment fragment, String postId) {
        try {
            new Handler(Looper.getMainLooper()).post(new ReportDialogRunnable(fragment, postId));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void approvePost(ForumThreadFragment fragment, String postId) {
        try {
            new Handler(Looper.getMainLooper()).post(new ApprovePostRunnable(fragment, postId));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void movePost(ForumThreadFragment fragment, String postId) {
        try {
            new Handler(Looper.getMainLooper()).post(new MovePostRunnable(fragment, postId));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void sendMessage(ForumThreadFragment fragment, String postId) {
        ForumPost post = fragment.findPost(postId);
        if (post != null) {
            // A user who is not signed in is sent to sign in first. When signed in, modules that
            // support conversations open a new conversation with request 8; the rest open a new
            // message with request 5. Both go to onActivityResult, which passes them to super.
            if (!fragment.forumConfig.isSignedIn()) {
                Intent intent = new Intent(fragment.appContext, ForumSignInActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                fragment.appContext.startActivity(intent);
            } else if (!fragment.forumConfig.isSignedIn()) {
                Intent intent = new Intent(fragment.appContext, ForumSignInActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                fragment.appContext.startActivity(intent);
            } else if (fragment.forumConfig.isConversationSupported()) {
                Intent intent = new Intent(fragment.appContext, ForumNewConversationActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                intent.putExtra("ARG_USER_NAME", post.authorName);
                fragment.startActivityForResult(intent, 8);
            } else {
                Intent intent = new Intent(fragment.appContext, ForumNewMessageActivity.class);
                intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
                intent.putExtra("ARG_USER_NAME", post.authorName);
                fragment.startActivityForResult(intent, 5);
            }
        }
    }

    @SuppressWarnings("deprecation")
    static void copyPostText(ForumThreadFragment fragment, String postId) {
        try {
            ForumPost post = fragment.findPost(postId);
            if (post != null) {
                ((ClipboardManager) fragment.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(Html.fromHtml(post.content));
                Toast.makeText(fragment.appContext, fragment.getString(R.string.copied_clipboard_success), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    @SuppressWarnings("deprecation")
    static void copyPostLink(ForumThreadFragment fragment, String postId) {
        try {
            if (fragment.findPost(postId) != null) {
                // Builds the same post url that sharePost and openPostInBrowser use, from the
                // module config and the current topic's forum id, title, topic id and slug.
                String postUrl = ForumUrlManager.buildPostUrl(fragment.forumConfig, postId, fragment.topic.forumId, fragment.topic.title, fragment.topic.topicId, fragment.topic.slug);
                ((ClipboardManager) fragment.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(postUrl);
                Toast.makeText(fragment.appContext, fragment.getString(R.string.copied_clipboard_success), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void openPostInBrowser(ForumThreadFragment fragment, String postId) {
        try {
            if (fragment.findPost(postId) != null) {
                String postUrl = ForumUrlManager.buildPostUrl(fragment.forumConfig, postId, fragment.topic.forumId, fragment.topic.title, fragment.topic.topicId, fragment.topic.slug);
                // When no app can view the url, startActivity throws, and the catch logs it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(postUrl));
                fragment.startActivity(intent);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } catch (Error err) {
            ErrorLogger.log(err);
        }
    }

    static void showPostActions(ForumThreadFragment fragment, String postId) {
        ForumPost post = fragment.findPost(postId);
        if (post != null) {
            // labels and actions are parallel lists, so the label at index i runs the action key
            // at index i. Delete and undelete both map to "DELETE", and confirmDeletePost picks
            // the right dialog. For example, canDelete plus canMove give the keys DELETE and MOVE.
            // When the post allows no action, the dialog still opens with an empty list.
            List labels = new ArrayList<>();
            List actions = new ArrayList<>();
            if (post.canDelete) {
                if (post.isDeleted) {
                    labels.add(fragment.getResources().getString(R.string.undelete));
                    actions.add("DELETE");
                } else {
                    labels.add(fragment.getResources().getString(R.string.delete));
                    actions.add("DELETE");
                }
            }
            if (post.canEdit) {
                labels.add(fragment.getString(R.string.edit_title));
                actions.add("EDIT_TITLE");
            }
            if (post.canApprove) {
                labels.add(fragment.getString(post.isApproved ? R.string.unapprove : R.string.approve));
                actions.add("APPROVE");
            }
            if (post.canMove) {
                labels.add(fragment.getString(R.string.move_post));
                actions.add("MOVE");
            }
            String[] items = new String[labels.size()];
            labels.toArray(items);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(R.string.choose_an_action));
            builder.setItems(items, new PostActionClickListener(fragment, actions, postId));
            builder.create().show();
        }
    }
}
