/*
 * Groups a forum row's title text, drawee icon and checkbox image views.
 */
package com.wellaren.feeditem;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class ExploreForumRowHolder {
	TextView title;
	SimpleDraweeView icon;
	ImageView checkbox;
}
