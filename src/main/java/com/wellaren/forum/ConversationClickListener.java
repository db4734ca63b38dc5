/*
 * Selects the conversation at the tapped list position, ignoring the header and the footer.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.AdapterView;

final class ConversationClickListener implements AdapterView.OnItemClickListener {
	final ForumConversationBoxFragment fragment;

	ConversationClickListener(ForumConversationBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header, the footer follows the rows
		if (position > 0 && position <= fragment.adapter.getCount()) {
			// The raw position is passed on with the header counted, so the first row is 1.
			fragment.selectConversation(position);
		}
	}
}
