// Stand-in for Android-ObservableScrollView's Scrollable.
package com.github.ksoichiro.android.observablescrollview;

/**
 * The library's Scrollable also declares setScrollViewCallbacks and scrollVerticallyTo.
 */
public interface Scrollable {
	int getCurrentScrollY();
}
