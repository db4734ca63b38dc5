// Stand-in for Android-ObservableScrollView's ObservableListView: a ListView that reports, when a touch ends, which way it scrolled.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ObservableListView extends ListView implements Scrollable {
	private ObservableScrollViewCallbacks callbacks;
	private int downScrollY;

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	// Estimated from the first visible row, taking rows as equally tall.
	@Override
	public int getCurrentScrollY() {
		View first = getChildAt(0);
		return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
	}

	/**
	 * Only touch ends reach callbacks; the library also reports touch downs and scroll changes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downScrollY = getCurrentScrollY();
		} else if (callbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			int scrollY = getCurrentScrollY();
			callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
		}
		return super.dispatchTouchEvent(ev);
	}
}
