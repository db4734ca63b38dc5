package com.wellaren.forum;

import android.view.MotionEvent;
import android.view.View;

import com.wellaren.feeditem.BaseFragment;

// Gives a touched web view the focus, so that its links and text selection work.
final class WebViewTouchListener implements View.OnTouchListener {
	final BaseFragment fragment;

	WebViewTouchListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		// Focus is asked for only on down and up, and only when the view does not already have it.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
			view.requestFocus();
		}
		// Returns false, so the touch still reaches the view for scrolling and clicks.
		return false;
	}
}
