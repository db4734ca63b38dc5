/*
 * Forwards a click on the view it is set on to ExploreFragment.validateForum for its fragment.
 */
package com.wellaren.feeditem;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
	private final ExploreFragment fragment;

	AddButtonClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		ExploreFragment.validateForum(fragment);
	}
}
