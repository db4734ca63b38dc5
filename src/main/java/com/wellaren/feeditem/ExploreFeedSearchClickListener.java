/*
 * Starts Explore's feed search when the view it is set on is clicked.
 */
package com.wellaren.feeditem;

import android.view.View;

final class ExploreFeedSearchClickListener implements View.OnClickListener {
	private final ExploreFeedFragment fragment;

	ExploreFeedSearchClickListener(ExploreFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		ExploreFeedFragment.startSearch(fragment);
	}
}
