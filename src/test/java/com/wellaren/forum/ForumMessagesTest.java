/*
 * Tests private messages of module 1, signed in as alice: reading and answering an inbox message,
 * a later page that fails, the sent box, a user's messages as tabs, and required fields on the
 * compose screens. Each test builds ForumMessageActivity or a compose screen from an intent
 * carrying the module id, then waits for the list adapter before reading rows. Intents the screens
 * start are only recorded, so the next screen is built from them. The test that adds messages
 * restarts the stub server at the end, so the other tests keep the seeded mailboxes.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages of module 1, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class ForumMessagesTest {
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

	private Intent intent(Class<?> activity) {
		// Each screen here is given module 1 as a long extra.
		return new Intent(app, activity).putExtra("ARG_MODULE_ID", 1L);
	}

	@Test
	public void readsAMessageOfTheInboxAndAnswersIt() throws Exception {
		ForumMessageActivity activity = Robolectric.buildActivity(ForumMessageActivity.class, intent(ForumMessageActivity.class)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Waits for at least two messages, so that the list has loaded.
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Kept to check the reply's recipient and subject against.
		ForumMessage first = (ForumMessage) list.getAdapter().getItem(0);
		shadowOf(list).performItemClick(0);
		// Running the looper adds the message fragment the click asked for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ForumMessageFragment message = (ForumMessageFragment) activity.getSupportFragmentManager().findFragmentByTag("ForumMessageFragment");
		// The selected message loads asynchronously.
		Ui.waitFor(() -> message.selectedMessage != null);
		assertTrue(shadowOf(message.webView).getLastLoadDataWithBaseURL().data.contains(message.selectedMessage.content));

		// The new-message item on an opened message starts a reply addressed to its sender.
		message.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_message));
		Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(first.senderName, reply.getStringExtra("ARG_USER_NAME"));
		ForumNewMessageActivity compose = Robolectric.buildActivity(ForumNewMessageActivity.class, reply).setup().get();
		String subject = ((EditText) compose.findViewById(R.id.compose_subject)).getText().toString();
		// The subject ends with the original title with any "Re: " removed, so whatever prefix the
		// screen adds, the title follows it once.
		assertTrue(subject.endsWith(first.title.replace("Re: ", "")));
		((EditText) compose.findViewById(R.id.compose_body)).setText("Thanks, see you there.");
		((Button) compose.findViewById(R.id.compose_send)).performClick();
		Ui.waitFor(compose::isFinishing);
		assertEquals(1, shadowOf(compose).getResultCode());
		// The newest sent message comes first and carries the reply's subject.
		assertEquals(subject, app.forumManager.getMessages(1, "SENT", 0, 20).data.get(0).title);
	}

	@Test
	public void aLaterPageOfTheInboxThatFailsKeepsTheLoadedMessagesAndIsTriedAgain() throws Exception {
		// more messages than a page in alice's inbox
		assertTrue(app.forumManager.login("secret", "bob").success);
		// 19 messages from bob, together with alice's seeded ones, make more than the 20-row first
		// page.
		for (int i = 0; i < 19; i++) {
			app.forumManager.sendMessage(1, Arrays.asList("alice"), "Paging " + i, "A message to page through.");
		}
		// Back to alice, whose inbox is listed.
		assertTrue(app.forumManager.login("secret", "alice").success);
		final ListView list = (ListView) Robolectric.buildActivity(ForumMessageActivity.class, intent(ForumMessageActivity.class)).setup().get().findViewById(R.id.list);
		Ui.waitFor(() -> ForumUi.rowCount(list) == 20);
		// The next page is refused once and then loaded, with the first 20 rows kept in the
		// meantime.
		ForumUi.nextPageRefusedThenLoaded(list, "alice");
		// the forum back to its seed data for the other tests
		StubServer.start();
	}

	@Test
	public void theInboxMenuOpensTheSentBoxListingEachMessagesRecipient() throws Exception {
		ForumMessageActivity inbox = Robolectric.buildActivity(ForumMessageActivity.class, intent(ForumMessageActivity.class)).setup().get();
		assertTrue(shadowOf(inbox).getOptionsMenu().findItem(R.id.menu_sent_box).isVisible());
		shadowOf(inbox).clickMenuItem(R.id.menu_sent_box);
		// The sent box is the same activity, built from the recorded intent.
		ForumMessageActivity sent = Robolectric.buildActivity(ForumMessageActivity.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) sent.findViewById(R.id.list);
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("alice", ((ForumMessage) list.getAdapter().getItem(0)).senderName);
		// In the sent box a row's author field shows the recipient, bob, while the message's
		// senderName stays alice.
		assertEquals("bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.messageauthor)).getText().toString());
		// The sent box does not offer itself again.
		assertFalse(shadowOf(sent).getOptionsMenu().findItem(R.id.menu_sent_box).isVisible());
	}

	@Test
	public void showsTheUsersMessagesAsTabs() throws Exception {
		// Given a user's name and id, the screen shows the messages as pager tabs.
		Intent intent = intent(ForumMessageActivity.class).putExtra("ARG_USER_NAME", "alice").putExtra("ARG_USER_ID", "1");
		ForumMessageActivity activity = Robolectric.buildActivity(ForumMessageActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Ui.waitFor(() -> pager.getAdapter() != null);
		// The first tab is titled after the first inbox message.
		assertEquals(app.forumManager.getMessages(1, "INBOX", 0, 20).data.get(0).title, pager.getAdapter().getPageTitle(0));

		// carol's inbox is empty
		assertTrue(app.forumManager.login("secret", "carol").success);
		Intent carols = intent(ForumMessageActivity.class).putExtra("ARG_USER_NAME", "carol").putExtra("ARG_USER_ID", "4");
		ForumMessageActivity empty = Robolectric.buildActivity(ForumMessageActivity.class, carols).setup().get();
		// An empty inbox shows the empty view, and the test checks that no error toast was shown.
		Ui.waitFor(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertFalse(ShadowToast.showedToast(empty.getString(R.string.standard_error_message)));
	}

	@Test
	public void theComposeScreensSendOnlyWithTheirShownFieldsFilled() throws Exception {
		ForumNewMessageActivity compose = Robolectric.buildActivity(ForumNewMessageActivity.class, intent(ForumNewMessageActivity.class)).setup().get();
		((EditText) compose.findViewById(R.id.compose_subject)).setText("Hello");
		((Button) compose.findViewById(R.id.compose_send)).performClick();
		// A refused send leaves the button enabled.
		assertTrue(((Button) compose.findViewById(R.id.compose_send)).isEnabled());
		// Only the empty recipients field is marked required; the filled subject carries no error.
		assertEquals(compose.getString(R.string.required), ((EditText) compose.findViewById(R.id.compose_recipients)).getError().toString());
		assertNull(((EditText) compose.findViewById(R.id.compose_subject)).getError());
		// The screen stays open until every shown field is filled.
		assertFalse(compose.isFinishing());

		// A reply in a conversation shows (and needs) only its text
		Intent reply = intent(ForumNewConversationActivity.class).putExtra("ARG_CONVERSATION_ID", "600");
		// A reply in conversation "600".
		ForumNewConversationActivity answer = Robolectric.buildActivity(ForumNewConversationActivity.class, reply).setup().get();
		((Button) answer.findViewById(R.id.compose_send)).performClick();
		// The recipients field is not asked for in a reply.
		assertNull(((EditText) answer.findViewById(R.id.compose_recipients)).getError());
		// The body is still required.
		assertEquals(answer.getString(R.string.required), ((EditText) answer.findViewById(R.id.compose_body)).getError().toString());
		assertTrue(((Button) answer.findViewById(R.id.compose_send)).isEnabled());
	}
}
