/*
 * Opens the chat module from the main screen against the local stub server and checks sending and
 * searching. openChat clicks the module and takes the intent the click records. It builds
 * ChatActivity from that intent by hand and waits for the fragment's topic list to fill; each test
 * then drives that fragment. startServer must run before the tests so that the chat's URI, on the
 * stub port, answers.
 */
package com.wellaren.fragment.forum;

import android.content.Intent;
import android.widget.SearchView;
import android.widget.LinearLayout;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.msgaw.ChatActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat module (5) of the sample metadata, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Clicks the Chat module on the main screen and opens the chat it starts. */
	private static ForumChatFragment openChat() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout modules = (LinearLayout) main.findViewById(R.id.module_list);
		for (int i = 0; i < modules.getChildCount(); i++) {
			// The module row is found by the Module its view carries as a tag, matching the type
			// "Chat" rather than a label.
			if (((Module) modules.getChildAt(i).getTag()).getType().equals("Chat")) {
				modules.getChildAt(i).performClick();
			}
		}
		// Robolectric only records the started activity, so the chat screen is built below from
		// this intent; the extras checks show that module id 5 and the stub forum's URI are passed
		// on.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(5L, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("http://localhost:8765/forum", intent.getStringExtra("ARG_URI"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		final ForumChatFragment fragment = (ForumChatFragment) chat.getSupportFragmentManager().findFragmentByTag("ForumChatFragment");
		// The fragment loads its messages in the background; waiting for at least one row means
		// the first load has reached the adapter.
		Ui.waitFor(() -> fragment.topicAdapter != null && fragment.topicAdapter.getCount() > 0);
		return fragment;
	}

	@Test
	public void listsTheChatAndSendsTheTypedMessage() throws Exception {
		final ForumChatFragment chat = openChat();
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// getModule(5) comes before login, the same order ForumUi.signIn uses for module 1.
		app.forumManager.getModule(5);
		assertTrue(app.forumManager.login("secret", "bob").success);
		// The nanoTime suffix makes the text unique, so the wait below matches only this message
		// and not an earlier one with the same words.
		final String text = "Sunset walk at eight? " + System.nanoTime();
		chat.messageEditText.setText(text);
		chat.getView().findViewById(R.id.btnSend).performClick();
		// The sent message is expected as the first row, and the input field is expected to be
		// empty after the send.
		Ui.waitFor(() -> chat.topicAdapter.getCount() > 0 && chat.topicAdapter.getItem(0).title.equals(text));
		assertEquals("", chat.messageEditText.getText().toString());

		// A search typed in the action bar opens the forum's search
		((SearchView) shadowOf(chat.getActivity()).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("sunsets", true);
		// Submitting the query starts ForumSearchActivity, with the typed words as
		// ARG_SEARCH_QUERY.
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("sunsets", search.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		ForumChatFragment chat = openChat();
		chat.messageEditText.setText("   ");
		chat.getView().findViewById(R.id.btnSend).performClick();
		// Whitespace-only text neither sends nor starts any screen, so no started activity is
		// recorded.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A guest's message is not sent either: the guest is asked to sign in
		chat.messageEditText.setText("Hello");
		chat.getView().findViewById(R.id.btnSend).performClick();
		// No login happens in this test, so the chat treats the user as a guest and starts the
		// sign-in screen instead of sending.
		assertEquals(ForumSignInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
