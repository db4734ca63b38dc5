/*
 * Validates the typed forum address when the keyboard sends Done or Go, or an Enter key event.
 */
package com.wellaren.feeditem;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key on the forum address adds the forum. */
final class UrlEditorActionListener implements TextView.OnEditorActionListener {
	private final ExploreFragment fragment;

	UrlEditorActionListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// event is null for plain IME actions, so it is checked before its key code is read.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
				|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			ExploreFragment.validateForum(fragment);
			return true;
		}
		return false;
	}
}
