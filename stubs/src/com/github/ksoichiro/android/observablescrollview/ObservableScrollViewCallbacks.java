// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {
	// when a touch ends: ScrollState.STOP, UP or DOWN
	void onUpOrCancelMotionEvent(int scrollState);
}
