package com.wellaren.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose refresh gesture works when any of the given children (e.g. a list and its empty
 * view) is shown and can't scroll up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
	private int[] swipeableChildren;

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeableChildren(int... ids) {
		swipeableChildren = ids;
	}

	@Override
	public boolean canChildScrollUp() {
		// With no ids set, the standard single-child check applies.
		if (swipeableChildren == null) {
			return super.canChildScrollUp();
		}
		// One shown child that is already at its top lets the pull refresh. Children that are
		// absent or hidden are skipped, and if none qualifies the gesture is blocked.
		for (int id : swipeableChildren) {
			View child = findViewById(id);
			if (child != null && child.isShown() && !child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}
}
