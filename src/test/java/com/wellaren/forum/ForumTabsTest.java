/*
 * Checks which tabs the forum module shows in the main activity, and how they follow sign-in,
 * sign-out, switching users, several forum modules, activity recreation and the back button. Each
 * test drives the main activity through ForumUi helpers, and a stub server started once for the
 * class serves the data. The open helper switches modules by clicking an entry of the side module
 * list by its text. The signIn helper goes through the Account tab's sign-in screen and then hands
 * that screen's result back to the main activity by hand. A guest sees three tabs and a signed-in
 * user six, and several tests wait on that count to know the switch has finished.
 */
package com.wellaren.forum;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum module's tabs, as sign-in and the forum's settings allow; made afresh for each user, kept when the activity is made again. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabsTest {

	@BeforeClass
	public static void server() {
		// Started once and shared by every test in the class.
		StubServer.start();
	}

	@Test
	public void aGuestSeesAccountBrowseAndTimelineASignedInUserAlsoHisLists() throws Exception {
		// With no stored credentials the forum opens as a guest.
		assertEquals(Arrays.asList("Account", "Browse", "Timeline"), ForumUi.tabs(ForumUi.openForum()));

		// the forum signs in with the credentials kept from the last sign-in
		ApplicationContext app = ForumUi.app();
		// Storing credentials for module 1 is enough: opening the forum again signs in with them
		// and adds the three personal lists.
		app.credentialManager.setCredentials(app.forumManager.getModule(1), "alice", "secret");
		assertEquals(Arrays.asList("Account", "Browse", "Timeline", "Subscribed", "Participated", "Unread"), ForumUi.tabs(ForumUi.openForum()));
	}

	@Test
	public void theForumComesBackWhenTheActivityIsMadeAgainAndBackLeavesTheApp() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ForumUi.openForum(controller);
		// Recreating the activity must bring the forum back, and the looper is idled so the
		// re-added fragments attach.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity activity = controller.get();
		// The module list is rebuilt with its five entries.
		assertEquals(5, ((LinearLayout) activity.findViewById(R.id.module_list)).getChildCount());
		// The pager's adapter is set only once the recreated forum has loaded.
		Ui.waitFor(() -> ForumUi.pager(activity).getAdapter() != null);
		assertEquals(Arrays.asList("Account", "Browse", "Timeline"), ForumUi.tabs(activity));

		activity.onBackPressed();
		// Back from the forum's top level finishes the activity, so it leaves the app.
		assertTrue(activity.isFinishing());
		// Finishes the activity's lifecycle and runs what that posts, so the destroyed activity
		// leaves nothing queued on the main looper.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anotherUsersSignInShowsThatUsersLists() throws Exception {
		MainActivity activity = ForumUi.openForum();
		signIn(activity, "alice");
		ForumUi.showTab(activity, "Subscribed");
		// The Subscribed tab is a topic fragment shown in the topic root frame, read once it is
		// shown.
		assertTrue(ForumUi.rows(ForumUi.<ForumTopicFragment>shown(activity, R.id.forum_topic_root_frame)).contains("forum:3"));
		assertTrue(ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Participated")).contains("14"));

		// Signing out goes through the Account card's row and a confirmation dialog.
		ForumUi.tapRow(((ForumAccountFragment) ForumUi.showTab(activity, "Account")).accountCard, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three tabs again means the guest's tabs are back.
		Ui.waitFor(() -> ForumUi.tabs(activity).size() == 3);
		signIn(activity, "carol");
		ForumUi.showTab(activity, "Subscribed");
		// The second user's lists must be built afresh: an empty Subscribed list and a
		// Participated list without the first user's topic.
		assertEquals(Arrays.asList(), ForumUi.rows(ForumUi.<ForumTopicFragment>shown(activity, R.id.forum_topic_root_frame)));
		List<String> participated = ForumUi.rows((ForumTopicFragment) ForumUi.showTab(activity, "Participated"));
		assertTrue(participated.contains("15") && !participated.contains("14"));
	}

	@Test
	public void eachForumModuleShowsItsOwnAccount() throws Exception {
		ApplicationContext app = ForumUi.app();
		// A second forum module is added and given its own credentials, while module 1 has none.
		Module second = app.moduleManager.addModule("second-forum", "Second Forum", "Forum", "http://127.0.0.1:8765/forum", "talk.png");
		app.credentialManager.setCredentials(app.forumManager.getModule(second.getId()), "carol", "secret");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		open(activity, "Second Forum");
		// The second module signs in with its stored credentials, so it shows six tabs.
		Ui.waitFor(() -> ForumUi.pager(activity) != null && ForumUi.pager(activity).getAdapter() != null && ForumUi.tabs(activity).size() == 6);

		open(activity, "Community Forum");
		// Switching back must show module 1's guest tabs, not the account of the module shown
		// before.
		Ui.waitFor(() -> ForumUi.pager(activity) != null && ForumUi.pager(activity).getAdapter() != null && ForumUi.tabs(activity).size() == 3);
		ForumAccountFragment account = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		Ui.waitFor(() -> account.accountCard.getCard() != null);
		// The guest's Account card offers to sign in or sign up.
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), ForumUi.card(account.accountCard));
	}

	@Test
	public void aThreadOverTheTabsListsOnlyItsOwnMenuItems() throws Exception {
		MainActivity activity = ForumUi.openForum();
		// Tapping the first Timeline row opens that topic's thread over the tabs, in the main
		// content frame.
		ForumUi.tap(((ForumTopicFragment) ForumUi.showTab(activity, "Timeline")).listView, 0);
		Ui.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ForumThreadFragment);
		// While the thread is shown, its own items lead the menu.
		assertEquals(Arrays.asList("Explore", "Subscribe / unsubscribe"), menu(activity).subList(0, 2));
		activity.onBackPressed();
		// After back the thread's items are gone and only the tabs' three items remain.
		assertEquals(Arrays.asList("Explore", "Search", "Refresh"), menu(activity));
	}

	@Test
	public void aSignInWithABoardOpenStartsTheBrowseTabAtTheForumsBoards() throws Exception {
		MainActivity activity = ForumUi.openForum();
		// Opens the second top-level board and then its Help board, which shows a topic list in
		// the browse frame.
		ForumUi.tap(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_browse_root_frame).listView, 1);
		ForumBrowseFragment support = ForumUi.shown(activity, R.id.forum_browse_root_frame);
		ForumUi.tap(support.listView, ForumUi.boards(support).indexOf("Help"));
		Ui.waitFor(() -> ForumUi.shown(activity, R.id.forum_browse_root_frame) instanceof ForumTopicFragment);
		// A sign-in rebuilds the tabs, and Browse must start again at the forum's top-level
		// boards.
		signIn(activity, "carol");
		ForumUi.showTab(activity, "Browse");
		assertEquals(Arrays.asList("General", "Support"), ForumUi.boards(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_browse_root_frame)));
		// With Browse back at its top, back has no board left to close, so it finishes the
		// activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAfterLeavingTheForumWithABoardOpenLeavesTheApp() throws Exception {
		MainActivity activity = ForumUi.openForum();
		ForumUi.tap(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_browse_root_frame).listView, 0);
		ForumUi.tap(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_browse_root_frame).listView, 1);
		// Two levels down, the browse frame lists this board's sub-boards.
		assertEquals(Arrays.asList("Chit Chat", "Off Topic"), ForumUi.boards(ForumUi.<ForumBrowseFragment>shown(activity, R.id.forum_browse_root_frame)));
		// Leaving for another module must drop the forum's browse back stack, so the next back
		// finishes the app.
		open(activity, "News");
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private static void open(MainActivity activity, String module) {
		// Each child of the module list is assumed to be a TextView showing a module's title.
		LinearLayout modules = (LinearLayout) activity.findViewById(R.id.module_list);
		for (int i = 0; i < modules.getChildCount(); i++) {
			if (((TextView) modules.getChildAt(i)).getText().toString().equals(module)) {
				// Clicks every entry whose text matches, so a module is opened by its title.
				modules.getChildAt(i).performClick();
			}
		}
	}

	/** The options menu's shown items. */
	private static List<String> menu(MainActivity activity) {
		// The menu is rebuilt on the looper, so it is invalidated and the looper idled before it
		// is read.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			// Items hidden for the current screen are left out, so the list shows only what the
			// user sees.
			if (menu.getItem(i).isVisible()) {
				titles.add(menu.getItem(i).getTitle().toString());
			}
		}
		return titles;
	}

	/** Signs the user in on the Account tab and waits for the signed-in user's tabs. */
	private static void signIn(MainActivity activity, String user) throws Exception {
		ForumAccountFragment account = (ForumAccountFragment) ForumUi.showTab(activity, "Account");
		// The Account card must be loaded before its sign-in row can be tapped.
		Ui.waitFor(() -> account.accountCard.getCard() != null);
		// Fills in and submits the sign-in screen, returning that screen so its result can be
		// read.
		ForumSignInActivity screen = ForumUi.signIn(activity, account, "Sign in", user, "secret");
		Ui.waitFor(screen::isFinishing);
		// Robolectric does not route results between activities, so the sign-in screen's result
		// code is delivered to the main activity by hand with the intent that started it.
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		Ui.waitFor(() -> ForumUi.tabs(activity).size() == 6);
	}
}
