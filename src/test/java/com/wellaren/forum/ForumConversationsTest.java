package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: conversations of module 1, signed in as alice ("600" open, "610" closed). */
@RunWith(RobolectricTestRunner.class)
public class ForumConversationsTest {
	private ApplicationContext app;

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void signIn() {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.forumManager.getModule(1);
		assertTrue(app.forumManager.login("secret", "alice").success);
	}

	/** Opens the conversation from the list; returns its screen once its first page is loaded. */
	private ForumConversationActivity open(ForumConversationActivity box, String conversationId) throws Exception {
		final ListView list = (ListView) box.findViewById(R.id.list);
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (int position = 1; position < list.getAdapter().getCount(); position++) {
			Object row = list.getAdapter().getItem(position);
			if (row != null && conversationId.equals(((ForumConversation) row).id)) {
				shadowOf(list).performItemClick(position);
			}
		}
		ForumConversationActivity activity = Robolectric.buildActivity(ForumConversationActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		final ForumConversationFragment page = page(activity);
		Ui.waitFor(() -> page.forumData != null && page.forumData.posts != null);
		return activity;
	}

	private static ConversationFragment conversation(ForumConversationActivity activity) {
		return (ConversationFragment) activity.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
	}

	private static ForumConversationFragment page(ForumConversationActivity activity) {
		ConversationFragment conversation = conversation(activity);
		return (ForumConversationFragment) conversation.pager.getAdapter().instantiateItem(conversation.pager, conversation.pager.getCurrentItem());
	}

	private ForumConversationActivity start() {
		return Robolectric.buildActivity(ForumConversationActivity.class, new Intent(app, ForumConversationActivity.class).putExtra("ARG_MODULE_ID", 1L))
				.setup().get();
	}

	@Test
	public void readsRepliesToAndStartsConversations() throws Exception {
		ForumConversationActivity box = start();
		ForumConversationActivity activity = open(box, "600");
		ForumConversationFragment page = page(activity);
		assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains(page.forumData.posts.get(0).content));

		conversation(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_reply));
		Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("600", reply.getStringExtra("ARG_CONVERSATION_ID"));
		ForumNewConversationActivity compose = Robolectric.buildActivity(ForumNewConversationActivity.class, reply).setup().get();
		((EditText) compose.findViewById(R.id.compose_body)).setText("Count me in for Sunday.");
		((Button) compose.findViewById(R.id.compose_send)).performClick();
		Ui.waitFor(compose::isFinishing);
		assertEquals(1, shadowOf(compose).getResultCode());
		ForumConversation read = app.forumManager.getConversation(1, "600", 0, 50).data;
		assertEquals("Count me in for Sunday.", read.posts.get(read.posts.size() - 1).content);

		box.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_conversation));
		compose = Robolectric.buildActivity(ForumNewConversationActivity.class, shadowOf(box).getNextStartedActivityForResult().intent).setup().get();
		((EditText) compose.findViewById(R.id.compose_recipients)).setText("bob, carol");
		((EditText) compose.findViewById(R.id.compose_subject)).setText("Lenses");
		((EditText) compose.findViewById(R.id.compose_body)).setText("Which one for sunsets?");
		((Button) compose.findViewById(R.id.compose_send)).performClick();
		Ui.waitFor(compose::isFinishing);
		assertEquals("Lenses", app.forumManager.getConversations(1, 0, 20).data.conversations.get(0).title);
	}

	@Test
	public void aClosedConversationOffersNoReply() throws Exception {
		ForumConversationActivity activity = open(start(), "610");
		ForumConversationFragment page = page(activity);
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertFalse(menu.findItem(R.id.menu_reply).isVisible());

		new ForumJsBridge(page, activity).invokeContextMenu(page.forumData.posts.get(0).id);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList(activity.getString(R.string.copy_post_content), activity.getString(R.string.view_author_profile)),
				Arrays.asList(shadowOf(dialog).getItems()));
	}
}
