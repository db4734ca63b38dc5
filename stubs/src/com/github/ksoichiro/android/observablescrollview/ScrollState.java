// Stand-in for Android-ObservableScrollView's ScrollState under its real name.
package com.github.ksoichiro.android.observablescrollview;

public class ScrollState extends n {
}
