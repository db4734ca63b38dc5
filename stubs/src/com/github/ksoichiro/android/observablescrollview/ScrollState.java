// Stand-in for Android-ObservableScrollView's ScrollState, unboxed to ints.
package com.github.ksoichiro.android.observablescrollview;

public class ScrollState {
	// the content did not move
	public static final int STOP = 0;
	// the content scrolled up (towards its end)
	public static final int UP = 1;
	// the content scrolled down (towards its start)
	public static final int DOWN = 2;
}
