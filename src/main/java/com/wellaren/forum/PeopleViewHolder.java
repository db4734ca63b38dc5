/*
 * Holds a person row's name, display text and icon views, so reused rows avoid repeat lookups.
 */
package com.wellaren.forum;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class PeopleViewHolder {
	final ForumPeopleFragment fragment;
	TextView userNameView;
	TextView displayTextView;
	SimpleDraweeView iconView;

	PeopleViewHolder(ForumPeopleFragment fragment) {
		this.fragment = fragment;
	}
}
