// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks under its real name.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks extends k {
}
