/*
 * Groups the views of an article row: two drawee thumbnails, the title, snippet, subtitle, date
 * and podcast texts, the star, podcast, article and comment icons, a progress bar and the content
 * layouts.
 */
package com.wellaren.feeditem;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** The views of an article row of FeedItemAdapter. */
final class ViewHolder {
	SimpleDraweeView thumbSimple;
	TextView titleSimple;
	TextView snippet;
	TextView title;
	TextView subtitle;
	TextView pubDate;
	TextView podcastText;
	FrameLayout selectableItem;
	ImageView star;
	ImageView podcastIcon;
	ImageView articleIcon;
	ProgressBar progressBar;
	SimpleDraweeView thumbnail;
	LinearLayout content;
	LinearLayout podcastLayout;
	TextView comments;
	ImageView commentsIcon;

	ViewHolder(ArticleListFragment fragment) {
	}
}
