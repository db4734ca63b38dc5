package com.wellaren;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public final class Ui {
	private Ui() {
	}

	/** Runs the main looper until the condition holds: background tasks post their results there. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of about 10 ms, roughly five seconds, before the final assert fails.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}
}
