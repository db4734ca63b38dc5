/*
 * Holds one message row's author, time, title, content and avatar views, so a reused row skips the
 * view lookups.
 */
package com.wellaren.forum;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class MessageViewHolder {
	final ForumMessageBoxFragment fragment;
	TextView authorView;
	TextView timeView;
	TextView titleView;
	TextView contentView;
	SimpleDraweeView avatarView;

	MessageViewHolder(ForumMessageBoxFragment fragment) {
		this.fragment = fragment;
	}
}
