/*
 * Robolectric tests for the Explore screen opened from the main menu; each pager page is found by
 * a view id only it holds. The tests toggle a module off and on from the source list and watch the
 * main module list change, search feeds and add the match as a module whose articles load, add a
 * forum only once its address answers, and check the pager's page count after the activity is
 * recreated.
 */
package com.wellaren.feeditem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTabFragmentTest {
	@BeforeClass
	public static void startServer() {
		// Started once so the requests these tests make have a server to answer.
		StubServer.start();
	}

	private static MainActivity openExplore() {
		return showExplore(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private static MainActivity showExplore(MainActivity activity) {
		// The menu item opens Explore; the looper then runs for a second.
		shadowOf(activity).clickMenuItem(R.id.main_menu_explore);
		// lays the pages out
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/** The Explore page that has a view of that id. */
	private static View page(MainActivity activity, int id) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages the pager has built are searched; null means none holds the id.
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView list(MainActivity activity, int id) {
		// Each page keeps its list under the shared id list, so the page is found first.
		return (ListView) page(activity, id).findViewById(R.id.list);
	}

	private static List<String> modules(MainActivity activity) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.module_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return names;
	}

	@Test
	public void sourceTabAddsAndRemovesModulesOfTheMainScreen() throws Exception {
		MainActivity activity = openExplore();
		ListView sources = (ListView) activity.findViewById(R.id.pager).findViewById(R.id.list);
		// The source list loads in the background, so its five rows are awaited first.
		Ui.waitFor(() -> sources.getAdapter() != null && sources.getAdapter().getCount() == 5);
		assertEquals("Tweets", ((ExploreItem) sources.getAdapter().getItem(2)).title);

		// With a null view this still calls the list's item click listener for position 2, id 2.
		sources.performItemClick(null, 2, 2);
		// Removal shows at once, while the row's unchecked state appears only after the list
		// reloads.
		assertFalse(modules(activity).contains("Tweets"));
		Ui.waitFor(() -> sources.getAdapter().getCount() == 5 && !((ExploreItem) sources.getAdapter().getItem(2)).checked);
		// A second click on the same row adds Tweets back.
		sources.performItemClick(null, 2, 2);
		assertTrue(modules(activity).contains("Tweets"));
	}

	@Test
	public void feedTabSearchesFeedsAndAddsTheOneChosen() throws Exception {
		MainActivity activity = openExplore();
		TextView query = (TextView) page(activity, R.id.query).findViewById(R.id.query);
		View empty = page(activity, R.id.query).findViewById(R.id.empty);
		ListView feeds = list(activity, R.id.query);
		// The first search runs with the query focused and the second with no focused view, so the
		// search must work either way.
		shadowOf(activity).setCurrentFocus(query);
		query.setText("no such feed");
		page(activity, R.id.query).findViewById(R.id.search).performClick();
		// A query matching nothing must show the empty view once results arrive.
		Ui.waitFor(() -> feeds.getAdapter() != null && empty.getVisibility() == View.VISIBLE);
		// no view holds the focus now
		shadowOf(activity).setCurrentFocus(null);
		query.setText("weekly");
		page(activity, R.id.query).findViewById(R.id.search).performClick();
		Ui.waitFor(() -> feeds.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
		assertEquals("Tech Weekly", ((ExploreFeedItem) feeds.getAdapter().getItem(0)).title);

		// Clicking the match adds it as a main-screen module, which openModule then opens by its
		// title.
		feeds.performItemClick(null, 0, 0);
		ArticleListFragmentTest.openModule(activity, "Tech Weekly");
		ArticleListFragment articles = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		// The added module reads its own feed, so its 12 articles must load.
		Ui.waitFor(() -> articles.adapter != null && articles.adapter.getCount() == 12);
		assertEquals("Tech note 1", articles.adapter.getItem(0).getTitle());
	}

	@Test
	public void forumTabAddsAForumThatAnswers() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.moduleManager.setIsAdded(app.moduleManager.getModule(1), false);
		MainActivity activity = openExplore();
		View forum = page(activity, R.id.url);
		TextView url = (TextView) forum.findViewById(R.id.url);
		shadowOf(activity).setCurrentFocus(url);

		url.setText("localhost:8765/nothing");
		forum.findViewById(R.id.add).performClick();
		// A path that doesn't answer as a forum gives the validate toast and adds no module.
		Ui.waitFor(() -> app.getString(R.string.forum_validate_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modules(activity).contains("http://localhost:8765/nothing"));

		shadowOf(activity).setCurrentFocus(null);
		url.setText("localhost:8765/forum");
		forum.findViewById(R.id.add).performClick();
		// A path that answers is added as a module named by its address with the scheme.
		Ui.waitFor(() -> modules(activity).contains("http://localhost:8765/forum"));
	}

	@Test
	public void exploreShownAgainAfterAModuleHasOnePageATabOnceRecreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Explore is shown, a module opened from it, then Explore shown again before recreating.
		ArticleListFragmentTest.openModule(showExplore(controller.get()), "News");
		showExplore(controller.get());
		// turned: the activity is made again from its saved state
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After recreation the pager must hold exactly four children, none left over from the
		// earlier showings.
		assertEquals(4, ((ViewGroup) controller.get().findViewById(R.id.pager)).getChildCount());
	}
}
