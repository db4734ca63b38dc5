/*
 * Holds a conversation row's author, time, title, content and icon views, plus the owning box
 * fragment.
 */
package com.wellaren.forum;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class ConversationViewHolder {
	final ForumConversationBoxFragment fragment;
	TextView authorView;
	TextView timeView;
	TextView titleView;
	TextView contentView;
	SimpleDraweeView iconView;

	ConversationViewHolder(ForumConversationBoxFragment fragment) {
		this.fragment = fragment;
	}
}
