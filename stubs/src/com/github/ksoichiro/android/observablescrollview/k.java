// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks (obfuscated ...observablescrollview.k).
package com.github.ksoichiro.android.observablescrollview;

public interface k {
	// onUpOrCancelMotionEvent(ScrollState): n.a (stop), n.b (up) or n.c (down)
	void a(int scrollState);
}
