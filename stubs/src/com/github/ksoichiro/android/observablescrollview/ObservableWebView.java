// Stand-in for Android-ObservableScrollView's ObservableWebView: a WebView that reports, when a touch ends, which way it scrolled.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView implements o {
	private k callbacks;
	private int downScrollY;

	public ObservableWebView(Context context) {
		super(context);
	}

	public void setScrollViewCallbacks(k callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downScrollY = getScrollY();
		} else if (callbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int scrollY = getScrollY();
			callbacks.a(scrollY > downScrollY ? n.b : scrollY < downScrollY ? n.c : n.a);
		}
		return super.dispatchTouchEvent(ev);
	}
}
