/*
 * Caches the views of one topic list row, so they are found once per inflated row rather than on
 * every bind. The constructor sets only the fragment; each view field stays null until the code
 * that builds the row assigns it.
 */
package com.wellaren.forum;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** The views of a topic list row: a board row or a topic row. */
final class TopicViewHolder {
	final ForumTopicFragment fragment;
	SimpleDraweeView forumIcon;
	TextView forumNameView;
	TextView titleView;
	TextView authorView;
	TextView replyCountView;
	ImageView replyIcon;
	ImageView breaker;
	TextView likeCountView;
	ImageView likeIcon;
	ImageView breaker3;
	TextView viewCountView;
	ImageView viewIcon;
	ImageView breaker2;
	ImageView subscribeIcon;
	TextView shortContentView;
	TextView timeView;
	SimpleDraweeView userIcon;
	ImageView stickyIcon;
	ImageView announcementIcon;
	ImageView closeIcon;
	RelativeLayout forumTitleLayout;
	TextView forumTitleView;

	TopicViewHolder(ForumTopicFragment fragment) {
		this.fragment = fragment;
	}
}
