package com.wellaren.forum;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.manager.ForumService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum screens' steps as a user takes them, for the forum tests (forum module 1 of the sample metadata). */
final class ForumUi {
	private ForumUi() {
	}

	static ApplicationContext app() {
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/** Signs the user in to module 1's forum, as the app's own sign-in does. */
	static ApplicationContext signIn(String userName) {
		ApplicationContext app = app();
		// login names no module, so module 1 is fetched first.
		app.forumManager.getModule(1);
		assertTrue(app.forumManager.login("secret", userName).success);
		return app;
	}

	/** The main screen with the forum module opened and its tabs loaded. */
	static MainActivity openForum() throws Exception {
		// setup takes the main screen through to resumed.
		return openForum(Robolectric.buildActivity(MainActivity.class).setup());
	}

	static MainActivity openForum(ActivityController<MainActivity> controller) throws Exception {
		final MainActivity activity = controller.get();
		((LinearLayout) activity.findViewById(R.id.module_list)).getChildAt(0).performClick();
		// The pager is there once the forum is shown, and its adapter once the tabs are made.
		Ui.waitFor(() -> pager(activity) != null && pager(activity).getAdapter() != null);
		return activity;
	}

	/** Taps the account card's row, fills the screen it starts and taps its button; the screen. */
	static ForumSignInActivity signIn(MainActivity activity, ForumAccountFragment account, String row, String... fields) throws Exception {
		ForumUi.tapRow(account.accountCard, row);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The tapped row decides which ForumSignInActivity subclass starts. Any other class makes
		// asSubclass throw ClassCastException.
		Class<? extends ForumSignInActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(ForumSignInActivity.class);
		ForumSignInActivity screen = Robolectric.buildActivity(type, intent).setup().get();
		// Fields fill in this order: user name, password, email. Unused ones stay empty; more than
		// three throw ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.sign_in_user_name, R.id.sign_in_password, R.id.sign_in_email };
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(fields[i]);
		}
		// Returns at once; callers wait for the screen to finish.
		screen.findViewById(R.id.sign_in_button).performClick();
		return screen;
	}

	/** Leaves the forum's topic lists as the other tests expect them: the moderator deletes the topics a test wrote. */
	static void deleteTopics(List<String> topicIds) {
		ForumService forums = app().forumManager;
		forums.getModule(1);
		// The topics are deleted as the moderator, who is then signed out, so no session is left
		// for the next test.
		forums.login("secret", "mod");
		for (String topicId : topicIds) {
			forums.setTopicDeleted(1, topicId, 1);
		}
		forums.logout(1);
	}

	static ViewPager pager(FragmentActivity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	static List<String> tabs(MainActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager(activity).getAdapter().getCount(); i++) {
			titles.add(pager(activity).getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	/** Taps the tab with the title; its page's fragment. */
	static Fragment showTab(MainActivity activity, String title) throws Exception {
		// The title must be one of the tabs. Otherwise indexOf gives -1, getChildAt(-1) gives
		// null, and the click throws NullPointerException.
		int page = tabs(activity).indexOf(title);
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
		Ui.waitFor(() -> pager(activity).getCurrentItem() == page);
		// This is the tag FragmentPagerAdapter gives the page's fragment.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	/** The fragment a frame of the tabs shows (browse tab: R.id.forum_browse_root_frame, subscribed: forum_topic_root_frame). */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(FragmentActivity activity, int frame) throws Exception {
		// Commits pending transactions before the frame is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Ui.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(frame) != null);
		return (T) activity.getSupportFragmentManager().findFragmentById(frame);
	}

	/** The boards a browse list shows, once loaded. */
	static List<String> boards(ForumBrowseFragment fragment) throws Exception {
		Ui.waitFor(() -> fragment.adapter != null);
		List<String> names = new ArrayList<String>();
		// displayedForums holds the boards the list shows.
		for (ForumItem item : fragment.displayedForums) {
			names.add(item.name);
		}
		return names;
	}

	/** The rows of a topic list once loaded: topic ids, boards as "forum:" + id. */
	static List<String> rows(ForumTopicFragment fragment) throws Exception {
		// Waits for any load in flight to end, not just the first one.
		Ui.waitFor(() -> fragment.adapter != null && !fragment.isLoading);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			ForumTopic row = fragment.adapter.getItem(i);
			// A row with no topic id is a board.
			ids.add(row.topicId != null ? row.topicId : "forum:" + row.forumId);
		}
		return ids;
	}

	/** The rows a list shows, without its header and footer. */
	static int rowCount(ListView list) {
		// The list wraps its adapter for its header and footer. With 20 rows and a loading footer,
		// getCount is 21 and this gives 20.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list from its top to its end, as a fling does. */
	static void scrollToEnd(ListView list) {
		// Scrolls to the top first, then down, so the scroll listener sees the end being reached.
		// Each wait runs the scroll's posted work, and the last position includes the footer.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A list of 20 rows scrolled to its end while signed out, then again once signed in: the rows stay, then more come. */
	static void nextPageRefusedThenLoaded(ListView list, String userName) throws Exception {
		// Once signed out, the request for the next page is refused.
		app().forumManager.logout(1);
		scrollToEnd(list);
		Ui.waitFor(() -> "You must be logged in to do that.".equals(ShadowToast.getTextOfLatestToast()));
		// The refused page leaves the list shown with its 20 rows.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20, rowCount(list));

		assertTrue(app().forumManager.login("secret", userName).success);
		scrollToEnd(list);
		// Signed in again, the next scroll loads more rows.
		Ui.waitFor(() -> rowCount(list) > 20);
	}

	/** Holds back the background tasks started from now on, until runTasks. */
	static CountDownLatch holdTasks() {
		CountDownLatch held = new CountDownLatch(1);
		// AsyncTask's serial executor runs one task at a time, so tasks started with execute()
		// queue behind this one until the latch opens. Tasks on other executors are not held.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		return held;
	}

	/** Lets the held tasks run, waits for their end and hands their results to the screens. */
	static void runTasks(CountDownLatch held) throws Exception {
		// Opens the latch. The marker queued next runs only after all the tasks queued before it.
		held.countDown();
		CountDownLatch ended = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
		ended.await();
		// Runs what those tasks posted to the main thread, onPostExecute among them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A card's rows: the header's title, then each row's label. */
	static List<String> card(View card) {
		// The card's first child holds its rows: the header at 0, then the labelled rows from 1.
		ViewGroup rows = (ViewGroup) ((ViewGroup) card).getChildAt(0);
		List<String> labels = new ArrayList<String>();
		labels.add(((TextView) rows.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int i = 1; i < rows.getChildCount(); i++) {
			labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
		}
		return labels;
	}

	/** Taps a card's row by its label. */
	static void tapRow(View card, String label) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) card).getChildAt(0);
		// The label must be one of the rows; otherwise getChildAt(-1) gives null.
		rows.getChildAt(card(card).indexOf(label)).performClick();
	}

	static void tap(ListView list, int position) throws Exception {
		// Waits until there is a row at that position.
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).performItemClick(position);
	}
}
