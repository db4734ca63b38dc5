/*
 * Starts Explore's feed search from the keyboard: on the search action, or on an Enter key event.
 */
package com.wellaren.feeditem;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's search key searches. */
final class ExploreFeedEditorActionListener implements TextView.OnEditorActionListener {
	private final ExploreFeedFragment fragment;

	ExploreFeedEditorActionListener(ExploreFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// The event is null for soft-keyboard actions, hence the null check; returning true marks
		// the action handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			ExploreFeedFragment.startSearch(fragment);
			return true;
		}
		return false;
	}
}
