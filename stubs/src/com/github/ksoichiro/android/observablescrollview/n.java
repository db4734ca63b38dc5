// Stand-in for Android-ObservableScrollView's ScrollState (obfuscated ...observablescrollview.n), unboxed to ints.
package com.github.ksoichiro.android.observablescrollview;

public class n {
	// STOP: the content did not move
	public static final int a = 0;
	// UP: the content scrolled up (towards its end)
	public static final int b = 1;
	// DOWN: the content scrolled down (towards its start)
	public static final int c = 2;
}
