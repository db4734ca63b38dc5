// Stand-in for Android-ObservableScrollView's Scrollable (obfuscated ...observablescrollview.o).
package com.github.ksoichiro.android.observablescrollview;

public interface o {
	int getCurrentScrollY();
}
