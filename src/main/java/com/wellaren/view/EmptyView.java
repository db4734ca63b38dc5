package com.wellaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** What a list shows when it has nothing: a line saying so. */
public class EmptyView extends TextView {
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the view's only text; there is no separate title line.
	 */
	public void setSubtitle(String subtitle) {
		setText(subtitle);
	}
}
