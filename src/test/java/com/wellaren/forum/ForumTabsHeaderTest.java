package com.wellaren.forum;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum tabs' header (the app bar and the tab strip) follows a vertical drag over the tabs, then slides back or away. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabsHeaderTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aDragMovesTheHeaderWhichThenSlidesBackOrAwayAsThePageIsScrolled() throws Exception {
		MainActivity activity = ForumUi.openForum();
		ForumTabFragment tabs = (ForumTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
		View appBar = activity.findViewById(R.id.app_bar);
		int[] pageScrollY = { 0 };
		tabs.scrollView = () -> pageScrollY[0];
		assertTrue(appBar.getHeight() > 40);
		settle();

		// a drag up is taken over from the page: the header moves with the finger, and slides back once let go
		touch(tabs.container, MotionEvent.ACTION_DOWN, 200);
		touch(tabs.container, MotionEvent.ACTION_MOVE, 180);
		touch(tabs.container, MotionEvent.ACTION_MOVE, 140);
		assertEquals(-40f, appBar.getTranslationY(), 0f);
		assertEquals(-40f, tabs.container.getTranslationY(), 0f);
		touch(tabs.container, MotionEvent.ACTION_UP, 140);
		settle();
		assertEquals(0f, appBar.getTranslationY(), 0f);
		assertEquals(0f, tabs.container.getTranslationY(), 0f);

		// a drag down over a header partly moved away, the page scrolled past the header: the header slides away
		pageScrollY[0] = 1000;
		appBar.setTranslationY(-40f);
		tabs.container.setTranslationY(-40f);
		touch(tabs.container, MotionEvent.ACTION_DOWN, 200);
		touch(tabs.container, MotionEvent.ACTION_MOVE, 220);
		touch(tabs.container, MotionEvent.ACTION_MOVE, 230);
		assertEquals(-30f, appBar.getTranslationY(), 0f);
		touch(tabs.container, MotionEvent.ACTION_UP, 230);
		settle();
		assertEquals(-appBar.getHeight(), appBar.getTranslationY(), 0f);
		assertEquals(-appBar.getHeight(), tabs.container.getTranslationY(), 0f);

		// the same at the page's top: the header comes back
		pageScrollY[0] = 0;
		touch(tabs.container, MotionEvent.ACTION_DOWN, 200);
		touch(tabs.container, MotionEvent.ACTION_MOVE, 220);
		touch(tabs.container, MotionEvent.ACTION_UP, 220);
		settle();
		assertEquals(0f, appBar.getTranslationY(), 0f);
		assertEquals(0f, tabs.container.getTranslationY(), 0f);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100f, y, 0));
	}

	/** Lets the screen's layout and the header's animation run to their end. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
