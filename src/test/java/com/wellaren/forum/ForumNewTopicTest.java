/*
 * Runs one scenario as carol. It sets a signature in the forum settings, writes a topic from a
 * board's list and finds the signature at the end of its first post, then subscribes to and shares
 * the topic from the row's long-press menu. Credentials are stored before openForum, so the forum
 * opens signed in. Started screens are only recorded, so each one is built from its intent, and
 * the compose screen's result is passed back with receiveResult. The new topic is deleted at the
 * end.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumNewTopicActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.Topic;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new topic, subscribing and sharing from the list, with the forum settings: the signature ends the new topic. */
@RunWith(RobolectricTestRunner.class)
public class ForumNewTopicTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** A tap on an item of the list's long-press menu for the row. */
	private static void longPressMenu(ForumTopicFragment list, int item, final int position) {
		// RoboMenuItem gives no menu info of its own, so the override supplies the row position,
		// with no view.
		MenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
		// Goes through the same handler a tap on a menu item would reach.
		list.onContextItemSelected(menuItem);
	}

	@Test
	public void writesATopicWithTheSignatureSubscribesAndSharesItFromTheList() throws Exception {
		ApplicationContext app = ForumUi.app();
		app.credentialManager.setCredentials(app.forumManager.getModule(1), "carol", "secret");
		MainActivity activity = ForumUi.openForum();

		// the account tab's forum settings: the signature, kept for this forum
		ForumAccountFragment account = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		// The settings row appears only on the signed-in card, so the wait is for it.
		Ui.waitFor(() -> account.accountCard.getCard() != null && ForumUi.card(account.accountCard).contains("Forum settings"));
		ForumUi.tapRow(account.accountCard, "Forum settings");
		Intent settingsIntent = shadowOf(app).getNextStartedActivity();
		ForumSettingsActivity settings = Robolectric.buildActivity(ForumSettingsActivity.class, settingsIntent).setup().get();
		ForumSettingsFragment fragment = ForumUi.shown(settings, R.id.main_content_frame);
		((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_" + 1)).setText("-- carol");
		// A second screen built from the same intent shows the stored value, so the signature was
		// kept for forum 1 and not only in the open screen.
		ForumSettingsFragment reopened = ForumUi.shown(Robolectric.buildActivity(ForumSettingsActivity.class, settingsIntent).setup().get(), R.id.main_content_frame);
		assertEquals("-- carol", ((EditTextPreference) reopened.findPreference("FORUM_SETTINGS_SIGNATURE_" + 1)).getText());

		// Browse > Support > Help: a new topic from the board's list (title and text required)
		ForumUi.showTab(activity, "Browse");
		ForumBrowseFragment top = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.boards(top);
		// Row 1 of the top level is Support, and row 0 under it is its Help board.
		ForumUi.tap(top.listView, 1);
		ForumBrowseFragment support = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.boards(support);
		ForumUi.tap(support.listView, 0);
		ForumTopicFragment help = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		// Reading the rows waits for the list to load before the new-topic button is used.
		ForumUi.rows(help);
		help.getView().findViewById(R.id.float_action_button).performClick();
		Intent newTopic = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The new topic is meant for the Help board, id "6".
		assertEquals("6", newTopic.getStringExtra("ARG_FORUM_ID"));
		ForumNewTopicActivity compose = Robolectric.buildActivity(ForumNewTopicActivity.class, newTopic).setup().get();
		((EditText) compose.findViewById(R.id.compose_body)).setText("Which charger do you use?");
		compose.findViewById(R.id.compose_send).performClick();
		// With no subject, the send is refused: the subject shows an error and the screen stays
		// open.
		assertNotNull(((EditText) compose.findViewById(R.id.compose_subject)).getError());
		assertFalse(compose.isFinishing());
		((EditText) compose.findViewById(R.id.compose_subject)).setText("Chargers");
		compose.findViewById(R.id.compose_send).performClick();
		Ui.waitFor(compose::isFinishing);
		// Passing the result back makes the list reload.
		shadowOf(activity).receiveResult(newTopic, shadowOf(compose).getResultCode(), null);
		// The new topic comes first once the list has reloaded.
		Ui.waitFor(() -> help.adapter.getCount() > 0 && "Chargers".equals(help.adapter.getItem(0).title));
		String topicId = help.adapter.getItem(0).topicId;
		// The signature follows the body after a blank line.
		assertTrue(app.forumManager.getPosts(1, topicId, 0, 10).get(0).content.endsWith("\n\n-- carol"));

		// subscribe and share from the row's long-press menu
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		longPressMenu(help, R.id.menu_toggle_subscribe, 0);
		// Subscribing is asynchronous, so the test asks the forum until the topic is listed.
		Ui.waitFor(() -> subscribed(app, topicId));
		longPressMenu(help, R.id.menu_share, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share opens a chooser, and the text sits in the intent it wraps.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text is the title, a blank line, then the topic's link with board 6 and the new id.
		assertEquals("Chargers\n\nhttp://localhost:8765/forum/viewtopic.php?f=6&t=" + topicId, text);
		ForumUi.deleteTopics(Arrays.asList(topicId));
	}

	private static boolean subscribed(ApplicationContext app, String topicId) throws Exception {
		// Only the first 20 subscribed topics are checked.
		List<Topic> topics = app.forumManager.getSubscribedTopics(1, 0, 20);
		for (Topic topic : topics) {
			if (topic.topicId.equals(topicId)) {
				return true;
			}
		}
		return false;
	}
}
