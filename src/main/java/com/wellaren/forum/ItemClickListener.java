package com.wellaren.forum;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.data.forum.ItemType;

/** A tap on a topic list row opens the board or the topic; the footer is no row. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final ForumTopicFragment fragment;

	ItemClickListener(ForumTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before the adapter exists, or at or past its count where the footer sits, are
		// ignored.
		if (fragment.adapter == null || position >= fragment.adapter.getCount()) {
			return;
		}
		// Board rows open the board; every other item type opens a topic.
		if (fragment.adapter.getItem(position).itemType == ItemType.FORUM) {
			ForumTopicFragment.openForum(fragment, position);
		} else {
			ForumTopicFragment.openTopic(fragment, position);
		}
	}
}
