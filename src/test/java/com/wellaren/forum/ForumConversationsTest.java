/*
 * Tests the conversation screens of module 1: the list, a conversation's web-view page, replies, a
 * later page that fails, a closed conversation and the escaping of writers' names. Each test signs
 * in as alice first and builds ForumConversationActivity itself. Robolectric only records the
 * screens started from it, so the helpers build the next screen from the recorded intent and pass
 * results back by hand. open finds a row by conversation id, clicks it and waits for the page
 * fragment's posts; page reaches that fragment through the view pager's adapter. Tests that write
 * either act as another user or restart the stub server afterwards.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations of module 1, signed in as alice ("600" open, "610" closed). */
@RunWith(RobolectricTestRunner.class)
public class ForumConversationsTest {
	/**
	 * Set again before each test by signIn.
	 */
	private ApplicationContext app;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void signIn() {
		app = ForumUi.signIn("alice");
	}

	/** The list position of the conversation (0 is the list's header), -1 while it isn't listed. */
	private static int position(ListView list, String conversationId) {
		// Starts at 1 to skip the header; the adapter is checked on each pass because it stays
		// unset until the list has loaded.
		for (int position = 1; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
			Object row = list.getAdapter().getItem(position);
			// Null rows are skipped rather than cast.
			if (row != null && conversationId.equals(((ForumConversation) row).id)) {
				return position;
			}
		}
		return -1;
	}

	/** Opens the conversation from the list; returns its screen once its first page is loaded. */
	private ForumConversationActivity open(ForumConversationActivity box, String conversationId) throws Exception {
		final ListView list = (ListView) box.findViewById(R.id.list);
		// Waits until the row is listed, since the list loads asynchronously; -1 means not listed
		// yet, and 0 would be the header.
		Ui.waitFor(() -> position(list, conversationId) > 0);
		shadowOf(list).performItemClick(position(list, conversationId));
		// The click only records an intent, and the conversation screen is built from that intent
		// here.
		ForumConversationActivity activity = Robolectric.buildActivity(ForumConversationActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		final ForumConversationFragment page = page(activity);
		// Both the conversation and its posts must be set before the page can be read.
		Ui.waitFor(() -> page.conversation != null && page.conversation.posts != null);
		return activity;
	}

	private static ConversationFragment conversation(ForumConversationActivity activity) {
		return (ConversationFragment) activity.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
	}

	private static ForumConversationFragment page(ForumConversationActivity activity) {
		ConversationFragment conversation = conversation(activity);
		// For a page already shown, instantiateItem hands back the fragment in place, so this
		// reads the live page.
		return (ForumConversationFragment) conversation.pager.getAdapter().instantiateItem(conversation.pager, conversation.pager.getCurrentItem());
	}

	private ForumConversationActivity start() {
		// Opens the conversation list of module 1.
		return Robolectric.buildActivity(ForumConversationActivity.class, new Intent(app, ForumConversationActivity.class).putExtra("ARG_MODULE_ID", 1L))
				.setup().get();
	}

	/** Fills the compose screen the intent starts and sends it; the screen, once closed. */
	private static ForumNewConversationActivity send(Intent intent, String... fields) throws Exception {
		ForumNewConversationActivity compose = Robolectric.buildActivity(ForumNewConversationActivity.class, intent).setup().get();
		// Fields fill these in order: one field fills only the body, as for a reply; three fill
		// the body, subject and recipients.
		int[] ids = { R.id.compose_body, R.id.compose_subject, R.id.compose_recipients };
		for (int i = 0; i < fields.length; i++) {
			((EditText) compose.findViewById(ids[i])).setText(fields[i]);
		}
		((Button) compose.findViewById(R.id.compose_send)).performClick();
		Ui.waitFor(compose::isFinishing);
		// A send that succeeds finishes the screen with result code 1.
		assertEquals(1, shadowOf(compose).getResultCode());
		return compose;
	}

	@Test
	public void startsReadsAndRepliesToAConversation() throws Exception {
		// carol (alice's conversations stay as the seed has them)
		assertTrue(app.forumManager.login("secret", "carol").success);
		ForumConversationActivity box = start();
		final ListView list = (ListView) box.findViewById(R.id.list);
		Ui.waitFor(() -> list.getAdapter() != null);
		// The new-conversation item is handed straight to the list's fragment rather than clicked
		// through the options menu.
		box.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_conversation));
		Intent intent = shadowOf(box).getNextStartedActivityForResult().intent;
		send(intent, "Which one for sunsets?", "Lenses", "bob");
		// Passes the compose screen's success result back to the list screen.
		shadowOf(box).receiveResult(intent, 1, null);
		// The newest conversation comes first, so row 0 of the first page is the one just sent.
		String id = app.forumManager.getConversations(1, 0, 20).data.conversations.get(0).id;

		ForumConversationActivity activity = open(box, id);
		ForumConversationFragment page = page(activity);
		// The page renders the conversation's body into its web view.
		assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Which one for sunsets?"));

		conversation(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_reply));
		Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A reply is tied to its conversation by id.
		assertEquals(id, reply.getStringExtra("ARG_CONVERSATION_ID"));
		// One field only: a reply needs just its text.
		send(reply, "The 50mm, wide open.");
		ForumConversation read = app.forumManager.getConversation(1, id, 0, 50).data;
		// The reply is the conversation's last post.
		assertEquals("The 50mm, wide open.", read.posts.get(read.posts.size() - 1).content);
	}

	@Test
	public void aLaterPageThatFailsKeepsTheLoadedConversationsAndIsTriedAgain() throws Exception {
		// carol, with more conversations than a page
		assertTrue(app.forumManager.login("secret", "carol").success);
		for (int i = 0; i < 20; i++) {
			// Twenty new conversations, on top of carol's seeded ones, make more than the 20-row
			// first page.
			app.forumManager.newConversation(1, Arrays.asList("bob"), "Paging " + i, "A conversation to page through.");
		}
		final ListView list = (ListView) start().findViewById(R.id.list);
		Ui.waitFor(() -> ForumUi.rowCount(list) == 20);
		// As the test name says, the next page is refused once and then loaded, with the first 20
		// rows kept in the meantime.
		ForumUi.nextPageRefusedThenLoaded(list, "carol");
		// the forum back to its seed data for the other tests
		StubServer.start();
	}

	@Test
	public void aClosedConversationOffersNoReply() throws Exception {
		// Conversation "610" is the closed one.
		ForumConversationActivity activity = open(start(), "610");
		ForumConversationFragment page = page(activity);
		// the web view has each of the session's cookies
		String cookies = CookieManager.getInstance().getCookie(app.forumManager.getModule(1).url);
		// The cookie string is the failure message, so a missing name shows what was there.
		assertTrue(cookies, cookies.contains("mobiquo_sid=") && cookies.contains("mobiquo_lastvisit="));
		Menu menu = shadowOf(activity).getOptionsMenu();
		// A closed conversation hides the reply item.
		assertFalse(menu.findItem(R.id.menu_reply).isVisible());

		// the page's script calls the bridge on the web view's own thread
		Thread script = new Thread(() -> new ForumJsBridge(page, activity).invokeContextMenu(page.conversation.posts.get(0).id));
		script.start();
		// Joined before the looper runs, so the bridge's call has finished and only its posted
		// work is left.
		script.join();
		// The dialog appears only once the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The post's menu offers copying the post and viewing its author, in that order.
		assertEquals(Arrays.asList(activity.getString(R.string.copy_post_content), activity.getString(R.string.view_author_profile)),
				Arrays.asList(shadowOf(dialog).getItems()));
	}

	@Test
	public void showsTheWritersNamesAsWritten() throws Exception {
		// The name holds an ampersand, which HTML would read as markup if it were not escaped.
		assertTrue(app.forumManager.register(1, "Tom & Jerry", "secret", "tom@example.com").success);
		ForumUi.signIn("Tom & Jerry");
		assertTrue(app.forumManager.newConversation(1, Arrays.asList("alice"), "Chess?", "A game on Sunday?").success);
		// The newest conversation is row 0, so this opens the one just written.
		ForumConversationActivity activity = open(start(), app.forumManager.getConversations(1, 0, 20).data.conversations.get(0).id);
		// The ampersand reaches the page escaped as &amp;, so the name is shown as written.
		assertTrue(shadowOf(page(activity).webView).getLastLoadDataWithBaseURL().data.contains("<div class=\"postauthor\">Tom &amp; Jerry</div>"));
	}
}
