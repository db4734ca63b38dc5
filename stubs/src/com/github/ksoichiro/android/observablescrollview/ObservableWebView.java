// Stand-in for Android-ObservableScrollView's ObservableWebView: a WebView that reports, when a touch ends, which way it scrolled.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView implements Scrollable {
	private ObservableScrollViewCallbacks callbacks;
	private int downScrollY;

	public ObservableWebView(Context context) {
		super(context);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Only a touch's end is reported here, with its direction measured from touch-down; the
		// library also reports touch-down and each scroll change.
		if (action == MotionEvent.ACTION_DOWN) {
			downScrollY = getScrollY();
		} else if (callbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int scrollY = getScrollY();
			callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
		}
		return super.dispatchTouchEvent(ev);
	}
}
