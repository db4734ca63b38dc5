/*
 * Opens forum threads in the main activity as the topic lists do, and drives their posts through
 * the JavaScript bridge that the thread's web view exposes. A thread is ready once its web view
 * has loaded page HTML, and tests read that HTML to check paging, escaping and attachment links. A
 * post's menu is raised by calling the bridge off the main thread and then idling the main looper
 * so the dialog appears. Entries of that menu and of the Moderate dialog are chosen by their text.
 * Results are checked in the UI, in toasts, and through the forum manager's own calls to the stub
 * server, which is shared by all tests and started once.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.ImageViewerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumReplyPostActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.Topic;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.stub.StubServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A thread, its posts and their actions, and topic moderation: a thread opened from the forum's tabs, as the topic lists open it. */
@RunWith(RobolectricTestRunner.class)
public class ForumThreadTest {
	/**
	 * The stub server's image attachment that the page links to and that opens in the image
	 * viewer.
	 */
	private static final String IMAGE = "http://localhost:8765/forum/attachments/sunset.png";
	/**
	 * The main activity of the running test, set by openThread or by the test itself and used by
	 * the helpers that read its menus and results.
	 */
	private MainActivity activity;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static ApplicationContext app() {
		// The Robolectric application is the app's ApplicationContext, which holds the managers
		// and the forum state.
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	// The user (null: a guest) opens the forum module, then a topic as its lists do.
	private ForumThreadFragment openThread(String user, String forumId, String topicId) throws Exception {
		if (user != null) {
			// Storing credentials before the forum opens makes the forum sign in as that user.
			app().credentialManager.setCredentials(app().forumManager.getModule(1), user, "secret");
		}
		activity = ForumUi.openForum();
		activity.onTopicSelected(1, forumId, topicId);
		return shownThread();
	}

	private ForumThreadFragment shownThread() throws Exception {
		// Lets the fragment transaction started by the topic selection commit, so the thread
		// fragment can be found.
		shadowOf(Looper.getMainLooper()).idle();
		ForumThreadFragment thread = (ForumThreadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		// The thread is ready only once its page has been loaded into the web view.
		Ui.waitFor(() -> page(thread) != null);
		return thread;
	}

	private static ShadowWebView.LoadDataWithBaseURL loaded(ForumThreadFragment thread) {
		// The last HTML handed to loadDataWithBaseURL, or null before any; each load is a new
		// object, so tests compare them by identity.
		return shadowOf(thread.webView).getLastLoadDataWithBaseURL();
	}

	private static String page(ForumThreadFragment thread) {
		return loaded(thread) == null ? null : loaded(thread).data;
	}

	private static PostJsBridge bridge(ForumThreadFragment thread) {
		// The object the page's script reaches under the name WellaRen.
		return (PostJsBridge) shadowOf(thread.webView).getJavascriptInterface("WellaRen");
	}

	// The page's script calls the bridge on the web view's own thread.
	private static List<CharSequence> menuOf(ForumThreadFragment thread, String postId) throws Exception {
		// Runs the call on another thread and joins it before the main looper is idled, so
		// whatever the bridge posts to the main thread is run and the menu dialog exists.
		Thread script = new Thread(() -> bridge(thread).invokeContextMenu(postId));
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is the post's menu, read as its item texts.
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	// Picks an entry of the post's menu, as a tap does.
	private static void choose(ForumThreadFragment thread, String postId, String entry) throws Exception {
		int index = menuOf(thread, postId).indexOf(entry);
		// Fails with the missing entry's text rather than clicking at index -1.
		assertTrue(entry, index >= 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Picks an entry of the post's Moderate dialog.
	private static void moderate(ForumThreadFragment thread, String postId, String entry) throws Exception {
		choose(thread, postId, "Moderate");
		// Choosing Moderate opens a second dialog, so the latest dialog now holds the moderation
		// entries.
		List<CharSequence> entries = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		assertTrue(entry, entries.contains(entry));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entries.indexOf(entry));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What a tap on the page's first attachment hands on to the bridge: its onclick's arguments, read as the web view reads them.
	private static JSONArray attachmentTap(String page) throws Exception {
		// Takes the text after the first invokeOpenAttachment( on the page, so only the first
		// attachment is read.
		String call = page.substring(page.indexOf("invokeOpenAttachment(") + "invokeOpenAttachment(".length());
		// Cuts at the ); that ends the onclick attribute and unescapes its HTML entities, so an
		// argument written as &quot;x&quot; becomes "x"; wrapped in brackets, the arguments parse
		// as a JSON array.
		return new JSONArray("[" + Html.fromHtml(call.substring(0, call.indexOf(");\""))) + "]");
	}

	private static boolean unread(String topicId) throws Exception {
		// Searches only the unread topics of module 1 that this call returns with 0 and 49.
		for (Topic topic : app().forumManager.getUnreadTopics(1, 0, 49)) {
			if (topic.topicId.equals(topicId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void readsAThreadPageByPageOpensItsImagesAndMarksItRead() throws Exception {
		app().forumManager.getModule(1);
		// The user is logged in through the manager, and the topic must start out unread so that
		// reading it can be seen to mark it.
		assertTrue(app().forumManager.login("secret", "carol").success && unread("12"));
		activity = ForumUi.openForum();
		ForumBrowseFragment top = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.boards(top);
		// Goes down the board tree by position: the first top-level board, its second sub-board,
		// then that board's first entry, which shows the topic list.
		ForumUi.tap(top.listView, 0);
		ForumBrowseFragment general = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.boards(general);
		ForumUi.tap(general.listView, 1);
		ForumBrowseFragment chitChat = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.boards(chitChat);
		ForumUi.tap(chitChat.listView, 0);
		ForumTopicFragment topics = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		// Taps the topic by its place in the shown list rather than by a fixed row.
		ForumUi.tap(topics.listView, ForumUi.rows(topics).indexOf("12"));
		ForumThreadFragment thread = shownThread();
		String first = page(thread);
		// The first page shows the opening post and a page counter of 1/3.
		assertTrue(first.contains("Post your best sunset shots") && first.contains("1/3"));
		// The second argument of the first attachment's tap is the image's URL.
		assertEquals(IMAGE, attachmentTap(first).getString(1));

		bridge(thread).invokeOpenAttachment("121", IMAGE);
		Intent viewer = shadowOf(app()).getNextStartedActivity();
		// An image attachment opens the image viewer with the link in its list.
		assertEquals(Arrays.asList(IMAGE), viewer.getStringArrayListExtra("IMAGE_LINKS"));
		ImageView image = (ImageView) Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get().findViewById(R.id.image);
		Ui.waitFor(() -> image.getDrawable() != null);

		// Changing the loaded post's attachment type makes the same tap hand the file to the
		// DownloadManager instead of the viewer.
		thread.findPost("121").attachments.get(0).contentType = "other";
		bridge(thread).invokeOpenAttachment("121", IMAGE);
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		bridge(thread).goToPageNext();
		Ui.waitFor(() -> page(thread).contains("2/3"));
		// Reading past the first page marks the topic read both on the server and in the selected
		// topic held in the forum state.
		assertFalse(unread("12") || app().forumState.selectedTopic.isNew);
	}

	@Test
	public void pagesStayWithinTheTopic() throws Exception {
		ForumThreadFragment thread = openThread(null, "3", "12");
		ShadowWebView.LoadDataWithBaseURL first = loaded(thread);
		// On the first page, previous loads nothing, so the last load stays the same object.
		bridge(thread).goToPagePrev();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first, loaded(thread));

		bridge(thread).goToPageLast();
		// Ten posts a page: a postCount of 25 gives (24 / 10) + 1 = 3, so the last page reads 3/3,
		// and a single post gives 1/1.
		String last = (thread.topic.postCount - 1) / 10 + 1 + "/" + ((thread.topic.postCount - 1) / 10 + 1);
		Ui.waitFor(() -> page(thread).contains(last));
		ShadowWebView.LoadDataWithBaseURL lastPage = loaded(thread);
		// On the last page, next loads nothing more.
		bridge(thread).goToPageNext();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(lastPage, loaded(thread));
	}

	@Test
	public void actsOnAPostFromItsMenu() throws Exception {
		ForumThreadFragment thread = openThread("carol", "4", "14");
		String postId = "140";

		choose(thread, postId, "Like");
		Ui.waitFor(() -> thread.findPost(postId).isLiked);
		// After a like the web view is sent to a URL holding the post's UI id.
		assertTrue(shadowOf(thread.webView).getLastLoadedUrl().contains(ForumThreadFragment.toUiId(postId)));
		// liked here, the post offers its Unlike once the thread is read again
		assertFalse(menuOf(thread, postId).contains("Unlike"));

		// A signature is stored in preferences under the key FORUM_SETTINGS_SIGNATURE_1 before
		// replying.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("FORUM_SETTINGS_SIGNATURE_1", "-- carol").commit();
		choose(thread, postId, "Reply with quote");
		// The quote reply starts the editor for a result; Robolectric records the request instead
		// of launching it, so the editor is built from that intent.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ForumReplyPostActivity editor = Robolectric.buildActivity(ForumReplyPostActivity.class, request).setup().get();
		EditText body = (EditText) editor.findViewById(R.id.compose_body);
		// The quote names the author of the quoted post.
		assertTrue(body.getText().toString().startsWith("[quote=\"bob\"]"));
		body.append("Chess, always.");
		editor.findViewById(R.id.compose_send).performClick();
		Ui.waitFor(editor::isFinishing);
		assertEquals(1, shadowOf(editor).getResultCode());
		// Delivering the editor's result code 1 to the thread's activity makes it reload the
		// thread and show the new reply.
		shadowOf(activity).receiveResult(request, 1, null);
		Ui.waitFor(() -> page(thread).contains("Chess, always."));

		// the reply ends with the forum's signature; an edit of it adds none
		List<ForumPost> posts = app().forumManager.getPosts(1, "14", 0, 10);
		// The reply is the last post of the topic's first ten.
		String replyId = posts.get(posts.size() - 1).id;
		assertTrue(posts.get(posts.size() - 1).content.endsWith("Chess, always.\n\n-- carol"));
		choose(thread, replyId, "Edit post");
		ForumReplyPostActivity edit = Robolectric.buildActivity(ForumReplyPostActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		// The edit screen loads the raw post asynchronously, so it waits for the body before
		// sending it unchanged.
		Ui.waitFor(() -> ((EditText) edit.findViewById(R.id.compose_body)).length() > 0);
		edit.findViewById(R.id.compose_send).performClick();
		Ui.waitFor(edit::isFinishing);
		// The content still ends with the text and a single signature.
		assertTrue(app().forumManager.getRawPost(1, replyId).data.content.endsWith("Chess, always.\n\n-- carol"));
	}

	@Test
	public void showsEachPostTheActionsItsUserMayTake() throws Exception {
		ForumThreadFragment thread = openThread("alice", "3", "12");
		// the web view has each of the session's cookies
		String cookies = CookieManager.getInstance().getCookie(thread.forumConfig.url);
		// Both the session id cookie and the last-visit cookie must be present for the forum's
		// URL.
		assertTrue(cookies, cookies.contains("mobiquo_sid=") && cookies.contains("mobiquo_lastvisit="));
		List<CharSequence> othersPost = menuOf(thread, "121");
		// A post by someone else offers Unlike rather than Like, because this user already likes
		// it in the seed data.
		assertTrue(othersPost.containsAll(Arrays.asList("Reply with quote", "Unlike", "Thank", "Report")));
		assertFalse(othersPost.contains("Edit post") || othersPost.contains("Like"));
		List<CharSequence> ownPost = menuOf(thread, "200");
		assertTrue(ownPost.contains("Edit post"));
		// The user's own post can be edited but not liked, unliked or thanked.
		assertFalse(ownPost.contains("Like") || ownPost.contains("Unlike") || ownPost.contains("Thank"));
	}

	@Test
	public void aPageShowsNamesAsWrittenAndItsAttachmentsOpen() throws Exception {
		// A user name with an ampersand tests HTML escaping of names on the page.
		assertTrue(app().forumManager.register(1, "Tom & Jerry", "secret", "tom@example.com").success);
		ForumUi.signIn("Tom & Jerry");
		// The reply is posted through the manager, signed in as the new user, before the thread is
		// opened as a guest.
		assertTrue(app().forumManager.replyPost(1, "4", "14", "", "Ticket to Ride.").success);
		ForumThreadFragment thread = openThread(null, "4", "14");
		// The name must appear escaped once, as &amp;, inside the post author's div.
		assertTrue(page(thread).contains("<div class=\"postauthor\">Tom &amp; Jerry</div>"));

		JSONArray tap = attachmentTap(page(thread));
		// The arguments taken from the page are handed as they are to the bridge, as a tap would
		// hand them.
		bridge(thread).invokeOpenAttachment(tap.getString(0), tap.getString(1));
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// This attachment is not handed to the image viewer; the DownloadManager gets exactly one
		// request.
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void aLikeIsTakenBackWhenTheThreadIsOpenedAgain() throws Exception {
		ForumThreadFragment thread = openThread("carol", "3", "12");
		choose(thread, "121", "Like");
		Ui.waitFor(() -> thread.findPost("121").isLiked);
		// Selecting the same topic again builds a new thread fragment with the post's liked state
		// read back from the server.
		activity.onTopicSelected(1, "3", "12");
		ForumThreadFragment again = shownThread();
		choose(again, "121", "Unlike");
		Ui.waitFor(() -> !again.findPost("121").isLiked);
		// After the unlike the menu offers Like again.
		assertTrue(menuOf(again, "121").contains("Like"));
	}

	@Test
	public void aModeratorApprovesAPostAndTakesTheApprovalBack() throws Exception {
		ForumThreadFragment thread = openThread("mod", "6", "15");
		moderate(thread, "152", "Approve");
		// Each moderation shows its own toast and flips the post's approved flag in the loaded
		// thread.
		Ui.waitFor(() -> "Post approved".equals(ShadowToast.getTextOfLatestToast()) && thread.findPost("152").isApproved);
		moderate(thread, "152", "Unapprove");
		Ui.waitFor(() -> "Post unapproved".equals(ShadowToast.getTextOfLatestToast()) && !thread.findPost("152").isApproved);
	}

	@Test
	public void aModeratorMovesAPostToTheTopicWhoseIdIsTyped() throws Exception {
		ForumThreadFragment thread = openThread("mod", "4", "14");
		moderate(thread, "141", "Move");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text)).setText("13");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A moved post leaves the loaded thread, so findPost returns null.
		Ui.waitFor(() -> "Post moved".equals(ShadowToast.getTextOfLatestToast()) && thread.findPost("141") == null);
		// The moved post comes fifth among the target topic's first ten posts.
		assertEquals("141", app().forumManager.getPosts(1, "13", 0, 10).get(4).id);
		// Moves the post back so the shared server's topic holds it again for the other tests.
		assertTrue(app().forumManager.movePost(1, "141", "14").success);
	}

	@Test
	public void postActionsEndingAfterTheThreadIsLeftShowNothing() throws Exception {
		ForumThreadFragment thread = openThread("mod", "6", "15");
		// the actions' calls wait until the thread is left; signed out by then, the forum refuses them
		CountDownLatch left = ForumUi.holdTasks();
		moderate(thread, "152", "Approve");
		choose(thread, "150", "Like");
		choose(thread, "150", "Thank");
		// The subscribe toggle from the options menu is also queued behind the latch.
		shadowOf(activity).clickMenuItem(R.id.menu_toggle_subscribe);
		choose(thread, "150", "Report");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text)).setText("Off topic");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logging out before the tasks run makes the forum refuse every queued action.
		app().forumManager.logout(1);
		activity.onBackPressed();
		// The late results arrive after back has removed the thread; the test passes only if none
		// of them throws on the detached fragment.
		ForumUi.runTasks(left);
		assertFalse(thread.isAdded());
	}

	@Test
	public void aReportNeedsAReason() throws Exception {
		ForumThreadFragment thread = openThread("alice", "3", "12");
		choose(thread, "121", "Report");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText reason = (EditText) dialog.findViewById(R.id.text);
		// Sending with an empty reason must keep the dialog open and mark the field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The error is checked as text because getError returns a CharSequence.
		assertEquals("Required", String.valueOf(reason.getError()));

		reason.setText("Not a sunset");
		// The same dialog can be sent again once a reason is typed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(() -> "Post reported".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSubscriptionTheForumRefusedIsTriedAgainByTheNextTap() throws Exception {
		// bob, subscribed to the topic
		openThread("bob", "3", "12");
		// Logging out behind the open thread makes the next subscribe call fail.
		app().forumManager.logout(1);
		shadowOf(activity).clickMenuItem(R.id.menu_toggle_subscribe);
		// The refusal shows the forum's own message as a toast.
		Ui.waitFor(() -> "You must be logged in to do that.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app().forumManager.login("secret", "bob").success);
		// The second tap after signing in again unsubscribes, so the failed tap did not flip the
		// subscription state.
		shadowOf(activity).clickMenuItem(R.id.menu_toggle_subscribe);
		Ui.waitFor(() -> app().forumManager.getSubscribedTopics(1, 0, 20).stream().noneMatch(topic -> topic.topicId.equals("12")));
	}

	@Test
	public void aModeratorLocksAndUnlocksATopic() throws Exception {
		ForumThreadFragment thread = openThread("mod", "6", "15");
		// Lock toggles: the first tap locks the topic, and the second tap unlocks it.
		shadowOf(activity).clickMenuItem(R.id.menu_lock);
		Ui.waitFor(() -> "Topic locked".equals(ShadowToast.getTextOfLatestToast()));
		app().forumManager.getPosts(1, "15", 0, 10);
		// The thread's topic object is checked as closed after the lock.
		assertTrue(thread.topic.isClosed);

		shadowOf(activity).clickMenuItem(R.id.menu_lock);
		Ui.waitFor(() -> "Topic unlocked".equals(ShadowToast.getTextOfLatestToast()));
		app().forumManager.getPosts(1, "15", 0, 10);
		assertFalse(thread.topic.isClosed);
	}
}
