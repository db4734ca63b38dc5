/*
 * Builds the full HTML document for one page of a forum topic on a background thread, then loads
 * it into the given WebView or shows the fragment's error view. buildPageHtml writes shared
 * fragment state as it goes: the forum settings, three display flags and the fetched posts list.
 * It leaves the markup in the html field, and onPostExecute reads that field once the Boolean
 * result is back. Unless the fragment is detached or the WebView is null, the topic's last read
 * index then moves to its final post, and for signed-in users a mark-as-read task starts.
 */
package com.wellaren.forum;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.model.forum.PostAttachment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;

final class PageHtmlTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	WebView webView;
	/**
	 * Assigned only when a page with posts is fully built; it stays null otherwise.
	 */
	String html;

	public PageHtmlTask(ForumThreadFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}

	@Override
	protected final void onPreExecute() {
		// Shows the spinner and hides any earlier error before the page is rebuilt.
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.errorView.setVisibility(View.GONE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Nothing is touched once the fragment is detached, and that includes the unread-count
		// reset below.
		if (!fragment.isAdded()) {
			return;
		}
		// result is true only after a full build; null (no posts) and false (an exception) both
		// fall to the error branch.
		if (result != null && (Boolean) result == true) {
			try {
				// Returning here also skips the unread-count reset at the end.
				if (webView == null)
					return;

				if (this.html == null) {
					fragment.errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					fragment.progressBar.setVisibility(View.GONE);
				} else {
					fragment.errorView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					// Relative URLs in post content resolve against fragment.baseUrl; the content
					// is loaded as UTF-8 HTML.
					webView.loadDataWithBaseURL(fragment.baseUrl, html, "text/html", "UTF-8", "");
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
				fragment.errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				fragment.progressBar.setVisibility(View.GONE);
			}
		} else {
			fragment.errorView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);
		}

		// Reset Unread Count
		if (fragment.appContext.forumState.currentTopic.postCount - 1 != fragment.appContext.forumState.currentTopic.lastReadIndex) {
			// lastReadIndex is zero-based, so a topic with 45 posts gets 44. This runs whether or
			// not the page loaded, and the read task starts only when the value changed and the
			// user is signed in.
			fragment.appContext.forumState.currentTopic.lastReadIndex = fragment.appContext.forumState.currentTopic.postCount - 1;
			if (fragment.forumConfig.isSignedIn()) {
				new MarkPostReadTask(fragment, fragment.topicId).execute();
			}
		}
	}

	@Override
	protected final Object doInBackground() {
		// Returns true on success, null when there are no posts, and false when anything throws.
		return buildPageHtml();
	}

	private Boolean buildPageHtml() {
		try {

			// Forum settings are fetched once and cached on the fragment; while they stay null,
			// the three display flags keep their previous values.
			if (fragment.forum == null) {
				fragment.forum = fragment.appContext.moduleManager.getForumSettings(fragment.moduleId);
			}
			if (fragment.forum != null) {
				fragment.viewImageOnTouch = fragment.forum.getIsViewImageOnTouch();
				fragment.textRtl = fragment.forum.getIsTextRTL();
				fragment.openLinkInBrowser = fragment.forum.getIsOpenLinkExtBrowser();
			}

			// Fetches this page's posts by topic id, zero-based page position and page size, and
			// stores them on the fragment for other code to read.
			fragment.posts = fragment.appContext.forumManager.getPosts(fragment.moduleId, fragment.appContext.forumState.currentTopic.topicId, fragment.position, fragment.pageSize);

			StringBuilder html = new StringBuilder();
			// The forum's RTL setting sets the document direction, while the app-wide isRtl flag
			// picks the stylesheets and the post header direction further down.
			if (fragment.textRtl) {
				html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\"\"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\"><html dir=\"rtl\">");
			} else {
				html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\"\"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\"><html>");
			}
			html.append("<head>");
			html.append("<title></title>");

			// The viewport meta tag is added only on API level 16 and above.
			if (Build.VERSION.SDK_INT >= 16) {
				html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\" />");
			}

			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/fonts.css\"></link>");

			// A DARK theme background picks the dark stylesheet set, and isRtl picks its mirrored
			// variant.
			if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				if (fragment.appContext.isRtl) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_dark_rtl.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_dark.css\"></link>");
				}
			} else {
				if (fragment.appContext.isRtl) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_light_rtl.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/forum/forum_light.css\"></link>");
				}
			}

			// Font Size
			switch (fragment.appContext.preferences.getFontSize()) {
			// Font sizes 0 to 4 map to extra small through extra large, each with a tablet variant
			// chosen by the is_tablet resource; any other value adds no size stylesheet.
			case 0:
				if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_tablet_extra_small.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_extra_small.css\"></link>");
				}
				break;
			case 1:
				if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_tablet_small.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_small.css\"></link>");
				}
				break;

			case 2:
				if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_tablet_medium.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_medium.css\"></link>");
				}
				break;

			case 3:
				if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_tablet_large.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_large.css\"></link>");
				}
				break;
			case 4:
				if (fragment.getResources().getBoolean(R.bool.is_tablet)) {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_tablet_extra_large.css\"></link>");
				} else {
					html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/html/article_extra_large.css\"></link>");
				}
				break;
			default:
				break;
			}

			html.append("<script type=\"text/javascript\" src=\"file:///android_asset/html/forum/forum.js\"></script>");

			// The forum's extra header markup is appended unchanged inside head, and only when it
			// is not blank after trimming.
			if (fragment.forum != null && (fragment.forum.ExtraHTMLHeader != null && !fragment.forum.ExtraHTMLHeader.trim().equals(""))) {
				html.append(fragment.forum.ExtraHTMLHeader);
			}

			html.append("</head>");

			html.append("<body>");

			// currPage is one-based. maxPage rounds up: 45 posts at 20 per page gives 44 / 20 + 1
			// = 3, exactly 40 gives 39 / 20 + 1 = 2, and 0 posts gives -1 / 20 + 1 = 1, because
			// integer division truncates toward zero.
			int currPage = fragment.position + 1;
			int maxPage = (fragment.appContext.forumState.currentTopic.postCount - 1) / fragment.pageSize + 1;

			// The same pagination bar is emitted above and below the posts, and the two versions
			// differ only in the dark class.
			if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				// Top Page
				html.append("<div class=\"pagination dark\" dir=\"ltr\"><a href=\"javascript:WellaRen.goToPageFirst();\" class=\"page dark\">&lt;&lt;</a><a href=\"javascript:WellaRen.goToPagePrev();\" class=\"page dark\">&lt;</a><a href=\"javascript:WellaRen.showGoToPage();\" class=\"page dark\">" + (currPage) + "/" + maxPage + "</a><a href=\"javascript:WellaRen.goToPageNext();\" class=\"page dark\">&gt;</a><a href=\"javascript:WellaRen.goToPageLast();\" class=\"page dark\">&gt;&gt;</a></div>");

			} else {
				// Top Page
				html.append("<div class=\"pagination\" dir=\"ltr\"><a href=\"javascript:WellaRen.goToPageFirst();\" class=\"page\">&lt;&lt;</a><a href=\"javascript:WellaRen.goToPagePrev();\" class=\"page\">&lt;</a><a href=\"javascript:WellaRen.showGoToPage();\" class=\"page\">" + (currPage) + "/" + maxPage + "</a><a href=\"javascript:WellaRen.goToPageNext();\" class=\"page\">&gt;</a><a href=\"javascript:WellaRen.goToPageLast();\" class=\"page\">&gt;&gt;</a></div>");
			}

			html.append("<div class=\"posts\">");

			// A null or empty post list produces no document at all, which onPostExecute shows as
			// the error view.
			if (fragment.posts != null && fragment.posts.size() > 0) {
				int index = 0;
				for (ForumPost post : fragment.posts) {
					// Posts flagged deleted are skipped entirely, and index counts only the shown
					// posts, so the numbering closes the gaps they leave.
					if (!post.isDeleted) {
						index++;
						String createdDate = null;
						// Posts from today show only a time and older ones a date, both in the
						// device time zone; without a post date, the date div is left out.
						if (post.postDate != null) {
							if (DateUtils.isSameDay(post.postDate, new Date())) {
								createdDate = DateUtils.formatTime(fragment.appContext, post.postDate, TimeZone.getDefault());
							} else {
								createdDate = DateUtils.formatDate(fragment.appContext, post.postDate, TimeZone.getDefault());
							}
						}

						// Context
						String socialFrame = "<div class=\"social_frame\" id=\"" + ForumThreadFragment.toUiId(post.id) + "\">" + ForumThreadFragment.buildSocialFooter(fragment, post) + "</div>";

						String imgUrl = null;
						// A missing or empty avatar URL falls back to a bundled default image that
						// matches the theme.
						if (post.avatarUrl != null && post.avatarUrl.length() > 0) {
							imgUrl = post.avatarUrl;
						} else if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							imgUrl = "file:///android_asset/html/forum/default_avatar_dark.png";
						} else {
							imgUrl = "file:///android_asset/html/forum/default_avatar_light.png";
						}

						String onlineFlag = "";
						if (post.isOnline) {
							onlineFlag = "<span class=\"online\" ></span>";
						}

						String attachmentsView = "";
						if (post.attachments != null && post.attachments.size() > 0) {
							attachmentsView += "<div class=\"attachments\">";
							attachmentsView += "<div class=\"attachment_legend\">" + fragment.getString(R.string.attached_files) + "</div>";
							for (PostAttachment att : post.attachments) {
								// A failure on one attachment is logged and the loop moves on to
								// the next.
								try {
									// JSONObject.quote turns the URL into a quoted JavaScript
									// string, which is then HTML-encoded so it survives inside the
									// onclick attribute.
									attachmentsView += "<div class=\"attachment\" onclick=\"javascript:WellaRen.invokeOpenAttachment('" + post.id + "'," + TextUtils.htmlEncode(JSONObject.quote(att.url)) + ");\">";
									attachmentsView += "<div class=\"attachment_txt\">" + TextUtils.htmlEncode(att.fileName.trim());
									if (att.fileSize > 0) {
										String size = null;
										DecimalFormat df = new DecimalFormat("#.#");
										// Sizes show at most one decimal, and the thresholds are
										// strict: 1536 bytes shows 1.5 with the kilobyte unit,
										// exactly 1024 shows 1024 bytes, and exactly 1048576 shows
										// 1024 kilobytes rather than 1 megabyte.
										if (att.fileSize > 1024 * 1024) {
											size = String.format("%s", df.format((double) att.fileSize / (1024 * 1024))) + " " + fragment.getString(R.string.megabyte_short);
										} else if (att.fileSize > 1024) {
											size = String.format("%s", df.format((double) att.fileSize / (1024))) + " " + fragment.getString(R.string.kilobyte_short);
										} else {
											size = String.format("%s", df.format((double) att.fileSize)) + " " + fragment.getString(R.string.bytes);
										}

										attachmentsView += " (" + size + ") ";
									}

									attachmentsView += "</div>";
									attachmentsView += "</div>";
								} catch (Exception e) {
									ErrorLogger.log(e);
								}
							}
							attachmentsView += "</div>";
						}

						String menuContextImgUrl = "";
						if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							menuContextImgUrl = fragment.appContext.isRtl ? "file:///android_asset/html/forum/ic_menu_overflow_dark_rtl.png" : "file:///android_asset/html/forum/ic_menu_overflow_dark.png";
						} else {
							menuContextImgUrl = fragment.appContext.isRtl ? "file:///android_asset/html/forum/ic_menu_overflow_light_rtl.png" : "file:///android_asset/html/forum/ic_menu_overflow_light.png";
						}
						String direction = fragment.appContext.isRtl ? " dir=\"rtl\"" : " dir=\"ltr\"";

						html.append("<section class=\"card\">");
						html.append("<div class=\"post\">");
						html.append("<div class=\"posthead\"" + direction + ">");
						// The avatar and the overflow icon call page script with the post id to
						// open the author profile and the context menu.
						html.append("<img src=\"" + TextUtils.htmlEncode(imgUrl) + "\" class=\"postavatar\" onclick=\"javascript:WellaRen.viewAuthorProfile('" + post.id + "');\" >");

						html.append("<img src=\"" + menuContextImgUrl + "\" class=\"postmenucontext\" onclick=\"javascript:WellaRen.invokeContextMenu('" + post.id + "'); \">");

						// The author name is HTML-encoded, and String.valueOf turns a null name
						// into the text null rather than throwing.
						html.append("<div class=\"postauthor\">" + TextUtils.htmlEncode(String.valueOf(post.authorName)) + "</div>" + onlineFlag);
						// Global post number: page position 2 with 20 posts per page makes the
						// third shown post #43.
						html.append("<div class=\"postindex\">&nbsp;/&nbsp;#" + (fragment.position * fragment.pageSize + index) + "</div>");
						if (createdDate != null) {
							html.append("<div class=\"postdate\">&nbsp;/&nbsp;" + createdDate + "</div>");
						}
						String bodyClass = "postbody";
						if (post.isDeleted) {
							bodyClass = "postbody txt_deleted";
						}

						// Text
						if (fragment.viewImageOnTouch) {
							// With viewImageOnTouch, image links are added to the content using
							// the placeholder before smilies are replaced; either way the post
							// content goes in as markup, not encoded text.
							html.append("</div><div class=\"" + bodyClass + "\">" + fragment.replaceSmilies(ForumThreadFragment.addImageLinks(post.content, fragment.imagePlaceholder)));
						} else {
							html.append("</div><div class=\"" + bodyClass + "\">" + fragment.replaceSmilies(post.content));
						}

						// Attachments
						if (!TextUtils.isEmpty(attachmentsView)) {
							html.append(attachmentsView);
						}

						// Context
						if (!TextUtils.isEmpty(socialFrame)) {
							html.append(socialFrame);
						}

						// Closes the body div opened with the content; the next lines add the
						// footer and close the post and card wrappers.
						html.append("</div>");
						html.append("<div class=\"postfooter\"></div>");
						html.append("</div>");
						html.append("</section>");
						html.append("<div style=\"clear:both\"></div>");
					}
				}

				if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
					// Bottom Page
					html.append("<div class=\"pagination dark\" dir=\"ltr\"><a href=\"javascript:WellaRen.goToPageFirst();\" class=\"page dark\">&lt;&lt;</a><a href=\"javascript:WellaRen.goToPagePrev();\" class=\"page dark\">&lt;</a><a href=\"javascript:WellaRen.showGoToPage();\" class=\"page dark\">" + (currPage) + "/" + maxPage + "</a><a href=\"javascript:WellaRen.goToPageNext();\" class=\"page dark\">&gt;</a><a href=\"javascript:WellaRen.goToPageLast();\" class=\"page dark\">&gt;&gt;</a></div>");

				} else {
					// Bottom Page
					html.append("<div class=\"pagination\" dir=\"ltr\"><a href=\"javascript:WellaRen.goToPageFirst();\" class=\"page\">&lt;&lt;</a><a href=\"javascript:WellaRen.goToPagePrev();\" class=\"page\">&lt;</a><a href=\"javascript:WellaRen.showGoToPage();\" class=\"page\">" + (currPage) + "/" + maxPage + "</a><a href=\"javascript:WellaRen.goToPageNext();\" class=\"page\">&gt;</a><a href=\"javascript:WellaRen.goToPageLast();\" class=\"page\">&gt;&gt;</a></div>");
				}

				html.append("</div>");
				html.append("</body>");
				html.append("</html>");
				// The html field is assigned only once the document is complete.
				this.html = String.valueOf(html);
			} else {
				this.html = null;
				return null;
			}

			return true;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Reached only after an exception, which has already been logged.
		return false;
	}
}
