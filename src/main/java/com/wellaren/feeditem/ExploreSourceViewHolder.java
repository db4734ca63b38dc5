/*
 * Holds a source row's title, icon and checkbox views.
 */
package com.wellaren.feeditem;

import android.widget.ImageView;
import android.widget.TextView;

final class ExploreSourceViewHolder {
	TextView titleTextView;
	ImageView iconImageView;
	ImageView checkboxImageView;
}
