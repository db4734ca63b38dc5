/*
 * Drives the forum's people list, profile and statistics screens for module 1 in Robolectric
 * against a stub server, and checks them against what the forum manager itself returns. The stub
 * server is started once for the class, and a sign-in runs before every test, so each test starts
 * with a signed-in ApplicationContext in app. Each activity is built from intent(), which adds the
 * module id. Every test then waits with Ui.waitFor until its list, card or fragment has loaded
 * before it asserts. One test stops and restarts the shared server to make a page load fail.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.stub.StubServer;
import com.wellaren.util.DateUtils;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The people online, a profile and its tabs, the statistics of module 1, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class ForumPeopleTest {
	/**
	 * The signed-in application context, set anew before each test and used both to build intents
	 * and to query the forum manager for expected values.
	 */
	private ApplicationContext app;

	@BeforeClass
	public static void startServer() {
		// Runs once for the whole class; the tests below share this server and its seed data.
		StubServer.start();
	}

	@Before
	public void signIn() {
		// Runs before every test, so each test sees a fresh signed-in context.
		app = ForumUi.signIn("alice");
	}

	private Intent intent(Class<?> activity) {
		// Every activity in these tests is opened for module 1; the extra is put as a long.
		return new Intent(app, activity).putExtra("ARG_MODULE_ID", 1L);
	}

	@Test
	public void aPersonOfTheListOpensTheirProfile() throws Exception {
		ForumPeopleActivity activity = Robolectric.buildActivity(ForumPeopleActivity.class, intent(ForumPeopleActivity.class)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The list fills asynchronously, so clicking before the adapter has rows would find
		// nobody.
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			ForumUser user = (ForumUser) list.getAdapter().getItem(position);
			if (user != null && user.userName.equals("bob")) {
				// Clicks the row at the position where the user was found, so the click goes to
				// the right person wherever the server sorts them.
				shadowOf(list).performItemClick(position);
			}
		}
		// Robolectric records the started activity instead of launching it, so the profile
		// intent's component and extras can be read back.
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("bob", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("3", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void aLaterPageThatFailsKeepsThePeopleShownAndIsTriedAgain() throws Exception {
		// more people online than a page: alice, bob and 19 newcomers signed in
		for (int i = 0; i < 19; i++) {
			// With the two seed users, 19 more makes 21 people online, one more than the 20 rows
			// the first page is awaited with, so scrolling asks for a second page.
			assertTrue(app.forumManager.register(1, "newcomer" + i, "secret", "newcomer" + i + "@example.com").success);
			assertTrue(app.forumManager.login("secret", "newcomer" + i).success);
		}
		ForumPeopleActivity activity = Robolectric.buildActivity(ForumPeopleActivity.class, intent(ForumPeopleActivity.class)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Exactly 20 rows means the first page is in and a later page is still to be fetched.
		Ui.waitFor(() -> ForumUi.rowCount(list) == 20);
		// With the server stopped, the next page request made by scrolling to the end fails.
		StubServer.stop();
		ForumUi.scrollToEnd(list);
		// The failure surfaces only as the standard error toast; the rows already shown must stay.
		Ui.waitFor(() -> activity.getString(R.string.standard_error_message).equals(ShadowToast.getTextOfLatestToast()));
		// served again, from the seed data: the second page is empty and ends the list
		StubServer.start();
		// The failed page must not hide the list or drop its rows.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20, ForumUi.rowCount(list));
		// Scrolling to the end again retries the page that failed.
		ForumUi.scrollToEnd(list);
		// The footer goes away only when a page ends the list, so zero footers shows the retry
		// succeeded, and the row count stays 20.
		Ui.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(20, ForumUi.rowCount(list));
	}

	@Test
	public void aProfileShowsTheUsersInfoInItsFirstTab() throws Exception {
		Intent intent = intent(ForumProfileActivity.class).putExtra("ARG_USER_NAME", "alice").putExtra("ARG_USER_ID", "1");
		ForumProfileActivity activity = Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The pager's tabs are checked in order by their titles: profile first, then started
		// topics, then replies.
		assertEquals(Arrays.asList(activity.getString(R.string.profile), activity.getString(R.string.started_by), activity.getString(R.string.replies)),
				Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
		final CardViewNative card = (CardViewNative) activity.findViewById(R.id.card_profile_stats);
		// The profile card is set only after its data loads.
		Ui.waitFor(() -> card.getCard() != null);
		List<String> rows = new ArrayList<String>();
		for (Smiley row : ((ProfileInfoCard) card.getCard()).items) {
			// Rows are flattened to key=value strings so that one contains check tests both key
			// and value, and a failed assertion prints them all.
			rows.add(row.key + "=" + row.value);
		}
		// The expected post count comes from the manager's own profile call for the same module,
		// name and id, so the test does not depend on a fixed number.
		assertTrue(rows.toString(), rows.contains(activity.getString(R.string.post_count) + "=" + app.forumManager.getUserProfile(1, "alice", "1").data.postCount));
		assertTrue(rows.toString(), rows.contains("Location=Lisbon"));
	}

	@Test
	public void aProfilesRepliesTabShowsEachRepliesOwnAuthorAndTime() throws Exception {
		Intent intent = intent(ForumProfileActivity.class).putExtra("ARG_USER_NAME", "alice").putExtra("ARG_USER_ID", "1");
		ForumProfileActivity activity = Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
		// Selecting the third tab makes the pager create its fragment.
		ForumUi.pager(activity).setCurrentItem(2);
		// FragmentPagerAdapter tags each fragment it adds as android:switcher, the pager's view id
		// and the position, so this tag finds the replies tab's fragment.
		String tag = "android:switcher:" + R.id.pager + ":2";
		Ui.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		ForumTopicFragment replies = (ForumTopicFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// alice's latest reply, in bob's topic 12
		assertEquals("12", ForumUi.rows(replies).get(0));
		// Builds the first row fresh from the adapter, without needing it on screen.
		View row = replies.adapter.getView(0, null, replies.listView);
		assertEquals("alice", ((TextView) row.findViewById(R.id.topicauthor)).getText().toString());
		// The expected time is formatted with the same DateUtils call and the default time zone,
		// so the assertion holds in any zone the tests run in.
		assertEquals(DateUtils.formatDate(app, Date.from(Instant.parse("2024-03-09T12:00:00Z")), TimeZone.getDefault()),
				((TextView) row.findViewById(R.id.topictime)).getText().toString());
	}

	@Test
	public void showsTheForumsStatistics() throws Exception {
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class)).setup().get();
		final CardViewNative card = (CardViewNative) activity.findViewById(R.id.card_statistics_stats);
		// The statistics card is set only after the statistics load.
		Ui.waitFor(() -> card.getCard() != null);
		// Expected values come from the manager's own statistics call, so only the order and
		// formatting of rows are checked.
		ForumStatistics statistics = app.forumManager.getStatistics(1).data;
		List<Smiley> rows = ((StatisticsCard) card.getCard()).rows;
		// Row 0 holds total threads and row 5 guests online; the values are shown as plain decimal
		// strings.
		assertEquals(activity.getString(R.string.total_threads), rows.get(0).key);
		assertEquals(String.valueOf(statistics.totalThreads), rows.get(0).value);
		assertEquals(activity.getString(R.string.guest_online), rows.get(5).key);
		assertEquals(String.valueOf(statistics.guestOnline), rows.get(5).value);
	}
}
