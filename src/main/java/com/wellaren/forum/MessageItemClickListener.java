/*
 * Selects the tapped message in the message box fragment.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.AdapterView;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final ForumMessageBoxFragment fragment;

	MessageItemClickListener(ForumMessageBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows at or past the adapter's count, such as a footer, carry no message and are ignored.
		if (position < fragment.adapter.getCount()) {
			ForumMessageBoxFragment.selectMessage(fragment, position);
		}
	}
}
