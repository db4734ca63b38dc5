/*
 * Checks the Twitter module's tweet list against the stub server's /twitter/ route. It covers the
 * user timeline with its pull-to-refresh, a tapped tweet opening as a view intent, and the search,
 * collection and list timelines. openTweets opens the module from the main screen and waits for
 * the list to fill, and row renders one row as a "name: text" string for the assertions.
 */
package com.wellaren.fragment.twitter;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.Ui;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.metadata.MetadataModuleTwitter;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * The module is chosen by its visible label; idling the main looper lets the click's screen
	 * change run before the list is looked up.
	 */
	private static ListView openTweets(MainActivity activity) throws Exception {
		LinearLayout modules = (LinearLayout) activity.findViewById(R.id.module_list);
		for (int i = 0; i < modules.getChildCount(); i++) {
			if (((TextView) modules.getChildAt(i)).getText().toString().equals("Tweets")) {
				modules.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The wait ends only once the adapter holds more than one entry, so an empty list or one
		// with a single entry is not taken as loaded.
		Ui.waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	private static String row(ListView list, int position) {
		// A fresh row view is built from the adapter with no view to reuse, so rows that are off
		// screen can be read too; its two text views are joined with ": ".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	@Test
	public void showsTheUserTimelineReloadsItOnPullAndOpensATappedTweet() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openTweets(activity);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Bnaise @bnaise: The spring meetup is on Saturday at the Town Hall, see the map module for the way.", row(list, 1));

		// A one-element array lets the observer, an inner class, count the adapter's change
		// notifications.
		final int[] reloads = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		});
		final View swipe = activity.findViewById(R.id.swipe_container);
		long now = SystemClock.uptimeMillis();
		// Each pair is an action and a y position at x 100: a press at y 10, dragged down to 400
		// and released, which is the pull the swipe container takes as a refresh.
		for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], 100, touch[1], 0));
		}
		// the pull fetches the timeline again: the list is reloaded once
		Ui.waitFor(() -> reloads[0] == 1);

		// Tapping position 2 must start a VIEW intent for that tweet's status page on the stub
		// server, checked by URL below.
		list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8765/twitter/bnaise/status/1002", intent.getDataString());
	}

	@Test
	public void searchCollectionAndListTimelinesShowTheirOwnTweets() throws Exception {
		// Each case holds the timeline type, its two values (null when unused) and the expected
		// last row as "index, name: text".
		String[][] cases = {
				{"Search", "MEETUP", null, "2, Ana Lima @analima: Photos of last month's meetup are up in the forum."},
				{"Collection", "9", null, "2, Bnaise @bnaise: Welcome to the Bnaise community app!"},
				{"List", "bnaise", "members", "4, Ana Lima @analima: Who is coming to the river walk?"}};
		for (String[] c : cases) {
			// The loaded metadata's first Twitter module is changed before a new main screen is
			// built, so that screen opens this case's timeline.
			MetadataModuleTwitter twitter = ((ApplicationContext) RuntimeEnvironment.getApplication()).metadataManager.metadata.MetadataModuleTwitters.get(0);
			twitter.TimelineType = c[0];
			twitter.TimelineTypeValue1 = c[1];
			twitter.TimelineTypeValue2 = c[2];
			ListView list = openTweets(Robolectric.buildActivity(MainActivity.class).setup().get());
			int last = list.getAdapter().getCount() - 1;
			// The case's type is the assertion message, naming the timeline that failed.
			assertEquals(c[0], c[3], last + ", " + row(list, last));
		}
	}
}
