/*
 * Fetches one page of a conversation in the background and renders it into the given web view.
 * onPreExecute swaps the error view for the progress bar, and doInBackground asks the forum
 * manager for the page at the fragment's position. onPostExecute then stores the result, appends
 * its posts to the opened conversation and loads the HTML that buildHtml makes. The fragment's
 * position is read both in the background fetch and while building the pagination label.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.wellaren.forum.model.ForumConversation;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.TimeZone;

/** Loads one page of a conversation and shows its messages in the page's web view. */
final class LoadPageTask extends BackgroundTask {
	final ForumConversationFragment fragment;
	final WebView webView;
	private final int pageSize;

	LoadPageTask(ForumConversationFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
		// Read once per task, so the fetch and the page count in the pagination use the same size.
		pageSize = fragment.appContext.preferences.getForumPageSize();
	}

	@Override
	protected void onPreExecute() {
		fragment.errorView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		return fragment.appContext.forumManager.getConversation(fragment.moduleId, fragment.conversationId, fragment.position, pageSize);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object value) {
		OperationResult<ForumConversation> result = (OperationResult<ForumConversation>) value;
		// The fragment may have been removed during the load, and touching its views then would
		// fail, so the result is dropped.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		// A null or unsuccessful result leaves only the error view showing.
		if (result == null || !result.success) {
			fragment.errorView.setVisibility(View.VISIBLE);
			return;
		}
		fragment.conversation = result.data;
		// Keep the loaded messages with the opened conversation, for quoting them in a reply
		ForumConversation opened = fragment.appContext.forumState.currentConversation;
		if (opened != null) {
			if (opened.posts == null) {
				opened.posts = new ArrayList<ForumPost>();
			}
			opened.posts.addAll(result.data.posts);
		}
		try {
			// The base URL lets relative links and images in the posts resolve against it.
			// Failures are logged rather than thrown.
			webView.loadDataWithBaseURL(fragment.baseUrl, buildHtml(result.data), "text/html", "UTF-8", null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private String buildHtml(ForumConversation conversation) {
		// The theme's background name picks the dark or light stylesheet, the icons and the CSS
		// class suffix.
		boolean dark = fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK");
		String cls = dark ? " dark" : "";
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\" />");
		html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_" + (dark ? "dark" : "light") + ".css\"></link>");
		html.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/forum/forum.js\"></script></head><body>");
		// Built once and placed both above and below the posts, and its links call functions on
		// the page's WellaRen object. The middle label is one-based: position 0 with 45 replies at
		// 20 a page reads 1/3.
		String pagination = "<div class=\"pagination" + cls + "\" dir=\"ltr\"><a href=\"javascript:WellaRen.goToPageFirst();\" class=\"page" + cls + "\">&lt;&lt;</a>"
				+ "<a href=\"javascript:WellaRen.goToPagePrev();\" class=\"page" + cls + "\">&lt;</a><a href=\"javascript:WellaRen.showGoToPage();\" class=\"page" + cls + "\">"
				+ (fragment.position + 1) + "/" + (conversation.replyCount / pageSize + 1) + "</a><a href=\"javascript:WellaRen.goToPageNext();\" class=\"page" + cls + "\">&gt;</a>"
				+ "<a href=\"javascript:WellaRen.goToPageLast();\" class=\"page" + cls + "\">&gt;&gt;</a></div>";
		html.append(pagination).append("<div class=\"posts\">");
		for (ForumPost post : conversation.posts) {
			// A null or empty avatar falls back to the bundled default image for the theme.
			String avatar = post.avatarUrl != null && post.avatarUrl.length() > 0 ? post.avatarUrl
					: "file:///android_asset/html/forum/default_avatar_" + (dark ? "dark" : "light") + ".png";
			html.append("<section class=\"card\"><div class=\"post\"><div class=\"posthead\">");
			// The avatar and the overflow icon each pass the post id to their JavaScript handler,
			// so a tap can be traced back to its post.
			html.append("<img src=\"" + TextUtils.htmlEncode(avatar) + "\" class=\"postavatar\" onclick=\"javascript:WellaRen.viewAuthorProfile('" + post.id + "');\" >");
			html.append("<img src=\"file:///android_asset/html/forum/ic_menu_overflow_" + (dark ? "dark" : "light") + ".png\" class=\"postmenucontext\" onclick=\"javascript:WellaRen.invokeContextMenu('" + post.id + "');\">");
			// String.valueOf turns a null name into the text null before it is escaped.
			html.append("<div class=\"postauthor\">" + TextUtils.htmlEncode(String.valueOf(post.authorName)) + "</div>");
			if (post.postDate != null) {
				html.append("<div class=\"postdate\">&nbsp;/&nbsp;" + DateUtils.formatDate(fragment.appContext, post.postDate, TimeZone.getDefault()) + "</div>");
			}
			// The body goes in as HTML after its image links are rewritten with the fragment's
			// marker and smileys are applied.
			html.append("</div><div class=\"postbody\">" + fragment.applySmileys(ForumConversationFragment.linkImages(post.content, fragment.imageMarker)) + "</div></div></section>");
		}
		return html.append("</div>").append(pagination).append("</body></html>").toString();
	}
}
