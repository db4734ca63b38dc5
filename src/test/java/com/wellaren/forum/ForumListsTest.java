/*
 * Checks the signed-in user's lists shown as tabs of the forum screen, then search from a list's
 * menu and a user's topics on the profile screen. Setup writes topics through ForumService as
 * another user, signs out, and stores alice's credentials so that openForum starts signed in as
 * alice. The topics written are deleted at the end. One test holds queued tasks with
 * ForumUi.holdTasks so that a subscription call ends only after its screen is destroyed, then
 * checks the fragment is no longer added.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumService;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's lists (Timeline, Subscribed with the subscribed boards, Participated, Unread), search, a user's topics. */
@RunWith(RobolectricTestRunner.class)
public class ForumListsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void showsTheSignedInUsersLists() throws Exception {
		ApplicationContext app = ForumUi.app();
		ForumService forums = app.forumManager;
		forums.getModule(1);
		assertTrue(forums.login("secret", "bob").success);
		// Bob's new topic in board "6"; its id comes back in data.
		String bobs = forums.newTopic(1, "6", "Lists: a new question", "Anyone?").data;
		forums.logout(1);
		// Stored credentials, not the earlier login, decide who openForum shows as signed in.
		app.credentialManager.setCredentials(forums.getModule(1), "alice", "secret");
		MainActivity activity = ForumUi.openForum();

		// Timeline's first row is bob's new topic.
		assertEquals(bobs, ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Timeline")).get(0));
		ForumUi.showTab(activity, "Subscribed");
		List<String> subscribed = ForumUi.rows(ForumUi.<ForumTopicFragment>shown(activity, R.id.forum_topic_root_frame));
		// The subscribed list starts with a board row, "forum:3", ahead of topics such as "12".
		assertEquals("forum:3", subscribed.get(0));
		assertTrue(subscribed.contains("12"));
		// Tapping the board row opens that board in the same frame.
		ForumUi.tap(ForumUi.<ForumTopicFragment>shown(activity, R.id.forum_topic_root_frame).listView, 0);
		assertEquals(Arrays.asList("Chit Chat", "Off Topic"), ForumUi.boards(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_topic_root_frame)));
		// Back returns to the subscribed list.
		activity.onBackPressed();
		assertTrue(ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Participated")).containsAll(Arrays.asList("12", "13", "14")));
		assertTrue(ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Unread")).contains(bobs));
		ForumUi.deleteTopics(Arrays.asList(bobs));
	}

	@Test
	public void aLaterPageThatFailsKeepsTheLoadedTopicsAndIsTriedAgain() throws Exception {
		// more unread topics than a page for alice: 20 new ones from carol
		ApplicationContext app = ForumUi.app();
		ForumService forums = app.forumManager;
		forums.getModule(1);
		assertTrue(forums.login("secret", "carol").success);
		List<String> written = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			written.add(forums.newTopic(1, "4", "Unread paging " + i, "A topic to page through.").data);
		}
		forums.logout(1);
		app.credentialManager.setCredentials(forums.getModule(1), "alice", "secret");
		// Opens the forum as alice and shows her Unread list.
		ForumTopicFragment unread = (ForumTopicFragment) ForumUi.showTab(ForumUi.openForum(), "Unread");
		assertEquals(20, ForumUi.rows(unread).size());
		// After this sign-out the next page request is refused.
		forums.logout(1);
		ForumUi.scrollToEnd(unread.listView);
		Ui.waitFor(() -> app.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
		// After the refused page the list stays shown with the first page's 20 rows.
		assertEquals(View.VISIBLE, unread.listView.getVisibility());
		assertEquals(20, unread.adapter.getCount());

		// Signed in again, the same scroll retries the page.
		assertTrue(forums.login("secret", "alice").success);
		ForumUi.scrollToEnd(unread.listView);
		Ui.waitFor(() -> unread.adapter.getCount() > 20);
		ForumUi.deleteTopics(written);
	}

	@Test
	public void aSubscriptionFromAListEndingAfterTheScreenIsGoneShowsNothing() throws Exception {
		ApplicationContext app = ForumUi.app();
		app.credentialManager.setCredentials(app.forumManager.getModule(1), "alice", "secret");
		// Built through a controller so that the test can destroy this very screen later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ForumTopicFragment timeline = (ForumTopicFragment) ForumUi.showTab(ForumUi.openForum(controller), "Timeline");
		// Waits for the rows so that row 0 has a view for the menu info.
		ForumUi.rows(timeline);
		// the call waits until the screen is gone; signed out by then, the forum refuses it. The tabs' pages go
		// with the screen before their posted attach runs.
		CountDownLatch left = ForumUi.holdTasks();
		// Row 0's view and position are given as the menu's target, as a long-press would give
		// them.
		timeline.onContextItemSelected(new RoboMenuItem(R.id.menu_toggle_subscribe) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(timeline.listView.getChildAt(0), 0, 0);
			}
		});
		app.forumManager.logout(1);
		// The screen is destroyed while the subscription call is still held.
		controller.pause().stop().destroy();
		// Releases the held tasks only now, so the call ends after the screen is gone.
		ForumUi.runTasks(left);
		// The fragment is no longer added, so there was nothing to show the result on.
		assertFalse(timeline.isAdded());
	}

	@Test
	public void searchesFromAListAndListsAUsersTopics() throws Exception {
		MainActivity activity = ForumUi.openForum();
		ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Timeline"));
		activity.invalidateOptionsMenu();
		// The menu is rebuilt and the looper run so that the search item exists.
		shadowOf(Looper.getMainLooper()).idle();
		((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("sunsets", true);
		// Submitting the query started the search screen, and only its intent was recorded.
		Intent intent = shadowOf(ForumUi.app()).getNextStartedActivity();
		ForumSearchActivity search = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
		ForumTopicFragment found = ForumUi.shown(search, R.id.main_content_frame);
		// Only topic "12" matches the query.
		assertEquals(Arrays.asList("12"), ForumUi.rows(found));
		ForumUi.tap(found.listView, 0);
		// Tapping a result opens its thread in the same frame.
		Ui.waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ForumThreadFragment);

		Intent bob = new Intent(ForumUi.app(), ForumProfileActivity.class).putExtra("ARG_MODULE_ID", 1L)
				.putExtra("ARG_USER_NAME", "bob").putExtra("ARG_USER_ID", "3");
		ForumProfileActivity profile = Robolectric.buildActivity(ForumProfileActivity.class, bob).setup().get();
		// Moving to page 2 makes the pager create the pages around it, so pages 1 and 2 both
		// exist.
		ForumUi.pager(profile).setCurrentItem(2);
		assertTrue(ForumUi.rows(page(profile, 1)).contains("12"));
		// Topic "12" appears on both of bob's topic pages.
		assertTrue(ForumUi.rows(page(profile, 2)).contains("12"));
	}

	private static ForumTopicFragment page(ForumProfileActivity profile, int page) throws Exception {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and a page
		// is looked up by that tag once it has been created.
		Ui.waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page) != null);
		Fragment fragment = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		return (ForumTopicFragment) fragment;
	}
}
