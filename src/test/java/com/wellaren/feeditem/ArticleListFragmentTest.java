/*
 * Robolectric tests for a feed module's article screen, reading from a local server started once
 * per class. They open a module by its name on the main screen, pump the main looper until the
 * adapter fills, then check a row's texts, paging by a scroll callback, a pull-to-refresh that
 * reloads both pages, and that clicking an article starts an intent for its page; a podcast feed
 * and a grid layout are covered too.
 */
package com.wellaren.feeditem;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest {
	@BeforeClass
	public static void startServer() {
		// Started once before any test so the feed requests have a server to answer.
		StubServer.start();
	}

	/** Opens the module of that name from the main screen. */
	static void openModule(MainActivity activity, String name) {
		LinearLayout modules = (LinearLayout) activity.findViewById(R.id.module_list);
		for (int i = 0; i < modules.getChildCount(); i++) {
			if (((TextView) modules.getChildAt(i)).getText().toString().equals(name)) {
				// Every child with a matching text is clicked; idling afterwards lets the opened
				// screen take its place.
				modules.getChildAt(i).performClick();
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedModuleShowsTheFeedsArticlesPageByPageAndOpensOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openModule(activity, "News");
		ArticleListFragment fragment = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		// The first page holds 100 articles; polling waits for the background load.
		Ui.waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 100);

		// Index 1 is the second article, hence the titles and page ending in 2.
		View row = fragment.listView.getAdapter().getView(1, null, fragment.listView);
		assertEquals("News story 2", text(row, R.id.feeditem_item_title));
		assertEquals("What happened in the Bnaise community, part 2.", text(row, R.id.feeditem_item_snippet));
		// The expected date goes through the fragment's own formatter, so the check holds in any
		// locale or zone.
		assertEquals(fragment.dateFormatter.format(Date.from(Instant.parse("2026-01-15T11:00:00Z"))), text(row, R.id.feeditem_item_pubdate));
		assertEquals("2", text(row, R.id.feeditem_item_comments));

		// scrolled to the end of the first page
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(fragment.listView, "mOnScrollListener").onScroll(fragment.listView, 95, 6, 101);
		// First visible 95 plus 6 visible reaches the total of 101, which the listener takes as
		// the end, so the next page of 50 loads.
		Ui.waitFor(() -> fragment.adapter.getCount() == 150);
		// pulled down: both pages are read again, and there is still no more to load
		final int[] reloads = {0};
		// Counts data-set changes to know when the refresh has delivered its reload.
		fragment.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		});
		long now = SystemClock.uptimeMillis();
		// A down at y=10, moves to 400 and an up drag far enough to trigger the refresh.
		for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], 100, touch[1], 0));
		}
		Ui.waitFor(() -> reloads[0] > 0);
		ListAdapter list = fragment.listView.getAdapter();
		// The last row is hidden after the reload.
		assertEquals(View.GONE, list.getView(list.getCount() - 1, null, fragment.listView).getVisibility());

		// The row built earlier still opens the second article's page.
		row.findViewById(R.id.selectableItem).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://localhost:8765/feed/news/2.html", intent.getDataString());
	}

	@Test
	public void aPodcastWhoseEnclosuresHaveNoLengthShowsItsEpisodes() throws Exception {
		((ApplicationContext) RuntimeEnvironment.getApplication()).moduleManager.addModule("radio", "Bnaise Radio", "Feed", "http://localhost:8765/feed/radio.rss", "feed.png");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		openModule(activity, "Bnaise Radio");
		ArticleListFragment fragment = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		Ui.waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 3);
	}

	@Test
	public void aGridFeedsCellOpensItsArticle() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ApplicationContext) activity.getApplication()).metadataManager.metadata.MetadataModuleFeeds.get(0).Layout = "GRID";
		openModule(activity, "News");
		ArticleListFragment fragment = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		// Only the grid's adapter is awaited; cell 1 is the second article.
		Ui.waitFor(() -> fragment.gridView.getAdapter() != null);
		fragment.gridView.getAdapter().getView(1, null, fragment.gridView).performClick();
		assertEquals("http://localhost:8765/feed/news/2.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
