/*
 * Opens the profile of the person whose row was tapped in the people list.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.AdapterView;

final class ForumPeopleItemClickListener implements AdapterView.OnItemClickListener {
	final ForumPeopleFragment fragment;

	ForumPeopleItemClickListener(ForumPeopleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows at or past the adapter's count, such as a footer, have no person behind them and
		// are ignored.
		if (position < fragment.adapter.getCount()) {
			ForumPeopleFragment.openUserProfile(fragment, position);
		}
	}
}
