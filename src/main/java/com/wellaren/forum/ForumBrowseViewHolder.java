/*
 * Holds a board row's icon and title views, so a reused row skips looking them up again.
 */
package com.wellaren.forum;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** The views of a board row. */
final class ForumBrowseViewHolder {
	final ForumBrowseFragment fragment;
	SimpleDraweeView icon;
	TextView title;

	ForumBrowseViewHolder(ForumBrowseFragment fragment) {
		this.fragment = fragment;
	}
}
