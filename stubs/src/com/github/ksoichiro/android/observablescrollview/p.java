// Stand-in for Android-ObservableScrollView's TouchInterceptionFrameLayout.TouchInterceptionListener (obfuscated ...observablescrollview.p).
package com.github.ksoichiro.android.observablescrollview;

public interface p {
	// shouldInterceptTouchEvent: whether the layout takes over the gesture, diffs from where it started
	boolean a(float diffX, float diffY);

	// onMoveMotionEvent: the vertical move since the last event of a taken-over gesture
	void a(float diffY);

	// onUpOrCancelMotionEvent: a taken-over gesture ended
	void a();
}
