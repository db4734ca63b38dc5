/*
 * Walks the Browse tab from the top categories down to a board's topic list, then checks paging on
 * scroll and refresh on a pull. Topics are first written straight through ForumService as carol so
 * one board holds more than a page; then the UI is driven as a guest. Each tap replaces the
 * fragment in the browse frame, so every step reads the shown fragment again. All topics written
 * here are deleted at the end, leaving the seeded topics for other tests.
 */
package com.wellaren.forum;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.manager.ForumService;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Browse tab's boards and sub-boards, a board's topics (announcements and stickies first), paging, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ForumBrowseTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void browsesToABoardsTopicsPagesOnScrollAndRefreshesOnPull() throws Exception {
		// a board with more topics than a page: 20 new ones in "Off Topic" (seeded with one)
		ForumService forums = ForumUi.app().forumManager;
		forums.getModule(1);
		assertTrue(forums.login("secret", "carol").success);
		List<String> written = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			// newTopic returns the new topic's id in data; the ids are kept for the clean-up at
			// the end.
			written.add(forums.newTopic(1, "4", "Browse paging " + i, "A topic to page through.").data);
		}
		// Signed out again so that the screens below run as a guest.
		forums.logout(1);

		MainActivity activity = ForumUi.openForum();
		ForumBrowseFragment top = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		assertEquals(Arrays.asList("General", "Support"), ForumUi.boards(top));
		ForumUi.tap(top.listView, 0);
		ForumBrowseFragment general = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		assertEquals(Arrays.asList("Announcements & News", "Chit Chat"), ForumUi.boards(general));
		ForumUi.tap(general.listView, 1);
		ForumBrowseFragment chitChat = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		// A board with sub-boards lists itself first and then its sub-boards: row 0 opens Chit
		// Chat's own topics, and row 1 opens Off Topic.
		assertEquals(Arrays.asList("Chit Chat", "Off Topic"), ForumUi.boards(chitChat));

		ForumUi.tap(chitChat.listView, 0);
		ForumTopicFragment topics = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		// Only the first two rows are checked, by topic id.
		assertEquals(Arrays.asList("11", "10"), ForumUi.rows(topics).subList(0, 2));
		// a guest's new topic asks to sign in first
		topics.getView().findViewById(R.id.float_action_button).performClick();
		// The guest is not taken to the compose screen; the recorded intent is for sign-in.
		assertEquals(ForumSignInActivity.class.getName(), shadowOf(ForumUi.app()).getNextStartedActivity().getComponent().getClassName());

		activity.onBackPressed();
		// Back returns the very same fragment instance, not a rebuilt one.
		assertEquals(chitChat, ForumUi.shown(activity, R.id.forum_browse_root_frame));
		ForumUi.tap(chitChat.listView, 1);
		ForumTopicFragment offTopic = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		List<String> firstPage = ForumUi.rows(offTopic);
		// A first page holds 20 rows.
		assertEquals(20, firstPage.size());
		offTopic.listView.setSelection(19);
		// Selecting the last row and letting the looper run for 100 ms brings in the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The second page only has to add rows, so no exact count is checked.
		assertTrue(ForumUi.rows(offTopic).size() > 20);

		// a topic posted meanwhile shows first after a pull on the list
		assertTrue(forums.login("secret", "carol").success);
		// Written after the list was loaded, so only the refresh can bring it in.
		String added = forums.newTopic(1, "4", "Browse refresh", "Pulled in.").data;
		offTopic.listView.setSelection(0);
		// The list is back at its top before the pull, since a pull starts a refresh only there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(offTopic.swipeRefreshLayout);
		assertEquals(added, ForumUi.rows(offTopic).get(0));
		written.add(added);
		// The clean-up includes the topic added for the refresh.
		ForumUi.deleteTopics(written);
	}

	/**
	 * Fakes a downward drag from y 10 to y 400 in two moves, then lifts; all four events share one
	 * timestamp.
	 */
	private static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
