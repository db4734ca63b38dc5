/*
 * Fetches one private message in the background and renders it as a single card in the given web
 * view, toggling the progress and error views around the load. On success the message becomes the
 * fragment's selectedMessage before the HTML is built.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;

import java.util.TimeZone;

/** Loads a private message and shows it in the message fragment's web view. */
final class LoadWebViewTask extends BackgroundTask {
	final ForumMessageFragment fragment;
	final WebView webView;

	LoadWebViewTask(ForumMessageFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}

	@Override
	protected void onPreExecute() {
		fragment.errorView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() {
		return fragment.appContext.forumManager.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object value) {
		OperationResult<ForumMessage> result = (OperationResult<ForumMessage>) value;
		// Drops the result if the fragment left its activity during the load, before any view is
		// touched.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		if (result == null || !result.success) {
			fragment.errorView.setVisibility(View.VISIBLE);
			// A server message, when present, is shown as a toast next to the error view.
			if (result != null && !TextUtils.isEmpty(result.message)) {
				Toast.makeText(fragment.getActivity(), result.message, Toast.LENGTH_LONG).show();
			}
			return;
		}
		ForumMessage message = result.data;
		fragment.selectedMessage = message;
		boolean dark = fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK");
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\" />");
		html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_" + (dark ? "dark" : "light") + ".css\"></link></head><body>");
		// The title sits in the author slot and the sender in the date line. String.valueOf turns
		// nulls into the text null before escaping.
		html.append("<section class=\"card\"><div class=\"post\"><div class=\"posthead\"><div class=\"postauthor\">" + TextUtils.htmlEncode(String.valueOf(message.title)) + "</div></div>");
		html.append("<div class=\"postdate\">" + TextUtils.htmlEncode(String.valueOf(message.senderName)));
		if (message.sentDate != null) {
			// Unlike thread posts, the message shows both its date and its time.
			html.append("&nbsp;/&nbsp;" + DateUtils.formatDateTime(fragment.appContext, message.sentDate, TimeZone.getDefault()));
		}
		// Escaping runs first so that the inserted br tags survive: a body of a, newline, b
		// renders as a<br>b.
		html.append("</div><div class=\"postbody\">" + TextUtils.htmlEncode(String.valueOf(message.content)).replace("\n", "<br>") + "</div></div></section></body></html>");
		try {
			// Load failures are logged, not thrown.
			webView.loadDataWithBaseURL(fragment.baseUrl, html.toString(), "text/html", "UTF-8", null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
