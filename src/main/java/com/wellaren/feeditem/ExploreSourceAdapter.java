/*
 * Binds explorable module items to rows that show an icon, a localised title and a checkbox,
 * reusing each row's view holder. The icon is chosen in two passes. The first loads a bundled
 * asset or a URI into the image view. The second resolves a drawable from font icon names, the
 * fragment's asset module list, the app icon cache or default resources, and that drawable is what
 * the row finally shows. Text and icon colours follow the fragment's theme, so the fragment must
 * be attached to an activity while rows are drawn.
 */
package com.wellaren.feeditem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.util.ResourceStringUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.UrlUtils;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter for the list of explorable sources.
 */
public final class ExploreSourceAdapter extends ArrayAdapter<ExploreItem> {
	private Context context;
	final ExploreSourceFragment fragment;

	public ExploreSourceAdapter(ExploreSourceFragment fragment, Context context) {
		// Resource id 0 is passed because getView inflates its own row layout and never uses the
		// ArrayAdapter default.
		super(context, 0);
		this.fragment = fragment;
		this.context = context;
	}

	/**
	 * Creates a view holder for the given row and stashes it in the View's tag.
	 */
	private void setViewHolder(View view) {
		ExploreSourceViewHolder viewHolder = new ExploreSourceViewHolder();

		viewHolder.titleTextView = (TextView) view.findViewById(R.id.title);
		viewHolder.iconImageView = (ImageView) view.findViewById(R.id.icon);
		viewHolder.checkboxImageView = (ImageView) view
				.findViewById(R.id.checkbox);

		view.setTag(viewHolder);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ExploreItem item = getItem(position);
		// Get convert view
		ExploreSourceViewHolder viewHolder = null;
		// A recycled row already carries its holder in the tag; only a freshly inflated row needs
		// one created.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.explore_source_row, null);
			setViewHolder(convertView);
			viewHolder = (ExploreSourceViewHolder) convertView.getTag();
		}
		else {
			viewHolder = (ExploreSourceViewHolder) convertView.getTag();
		}

		// Update icon
		if (viewHolder.iconImageView != null) {
			if (item.icon != null) {
				if (!item.icon.startsWith("http:")) {
					String icon = item.icon;
					// A blank name falls back by item type: icon "  " with type Forum loads
					// module/talk.png, and any other type loads module/feed.png.
					if (icon.trim().length() == 0) {
						if (item.type.equals("Forum")) {
							icon = "talk.png";
						} else {
							icon = "feed.png";
						}
					}
					
					InputStream is = null;
					try {
						is = fragment.getResources().getAssets()
								.open("module/" + icon);
						Bitmap iconBitmap = BitmapFactory.decodeStream(is);
						viewHolder.iconImageView.setImageBitmap(iconBitmap);
					}
					catch (IOException e) {
						ErrorLogger.log(e);
						viewHolder.iconImageView
						.setImageResource(R.drawable.ic_app_menu_feed);
					}
					finally {
						// The stream is closed whether or not decoding succeeded.
						if (is != null) {
							try {
								is.close();
							}
							catch (IOException e) {
								ErrorLogger.log(e);
								viewHolder.iconImageView
										.setImageResource(R.drawable.ic_app_menu_feed);
							}
						}
					}
				}
				else {
					// Values that start with http: are handed to the image view as a URI.
					Uri iconUri = Uri.parse(item.icon);
					viewHolder.iconImageView.setImageURI(iconUri);
				}
			}
			else {
				viewHolder.iconImageView
						.setImageResource(R.drawable.ic_app_menu_feed);
			}
		}

		// Get drawable
		Drawable drawable = null;
		// Font icons are tinted with the theme text colour; the http branch below turns this off
		// so remote icons keep their own colours.
		boolean setColor = item.isFontIcon;
		try {
			if (item.icon != null) {
				// The checks run in order and the first match wins: gmd_ or faw_ font names, file
				// names in the module assets, http addresses, then the default icon.
				if ((item.icon.startsWith("gmd_"))
						|| (item.icon.startsWith("faw_"))) {
					drawable = (new IconicsDrawable(fragment.getActivity(), item.icon)).b(2);
				}
				else if (fragment.assetModules.contains(item.icon)) {
					try (InputStream in = fragment.getActivity()
							.getAssets().open("module/" + item.icon)) {
						drawable = Drawable.createFromStream(in, null);
					}
				}
				else if (item.icon.startsWith("http")) {
					// Only an icon already in the cache is shown; otherwise the RSS placeholder
					// stands in, and nothing here fetches the remote image.
					String iconKey = UrlUtils.toCacheKey(item.icon);
					if (fragment.appContext.iconCache != null
							&& fragment.appContext.iconCache.isCached(iconKey)) {
						drawable = fragment.appContext.iconCache.getDrawable(iconKey);
					}
					else {
						// The theme-aware getDrawable exists from API 21; older versions use the
						// one-argument form.
						if (Build.VERSION.SDK_INT >= 21) {
						drawable = fragment.getResources().getDrawable(
								R.drawable.rss_yellow, fragment.getActivity().getTheme());
						}
						else {
							drawable = fragment.getResources().getDrawable(
									R.drawable.rss_yellow);
						}
					}
					setColor = false;
				}
				else {
					if (Build.VERSION.SDK_INT >= 21) {
					drawable = fragment.getResources().getDrawable(
							R.drawable.default_icon, fragment.getActivity().getTheme());
					}
					else {
					    drawable = fragment.getResources().getDrawable(
							    R.drawable.default_icon);
					}
				}
			}
			else {
				if (Build.VERSION.SDK_INT >= 21) {
				drawable = fragment.getResources().getDrawable(
						R.drawable.default_icon, fragment.getActivity().getTheme());
				}
				else {
					drawable = fragment.getResources().getDrawable(
							R.drawable.default_icon);
				}
			}
		}
		catch (Exception ex) {
			// Any exception while resolving the icon ends with the default icon and a logged
			// error.
			if (Build.VERSION.SDK_INT >= 21) {
			drawable =  fragment.getResources().getDrawable(
					R.drawable.default_icon, fragment.getActivity().getTheme());
			}
			else {
				drawable = fragment.getResources().getDrawable(
						R.drawable.default_icon);
			}
			ErrorLogger.log(ex);
		}
		// Color icon based on main text color
		if (setColor) {
			if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				viewHolder.iconImageView.setColorFilter(fragment.getResources().getColor(R.color.main_text_dark));
			}
			else {
				viewHolder.iconImageView.setColorFilter(fragment.getResources().getColor(R.color.main_text_light));
			}
		}
		else {
			viewHolder.iconImageView.setColorFilter(null);
		}
		// Set Icon
		viewHolder.iconImageView.setImageDrawable(drawable);

		// Set Title
		viewHolder.titleTextView.setText(ResourceStringUtils.getString(this.context, item.title));

		// Color text based on main text color
		if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			viewHolder.titleTextView.setTextColor(fragment
					.getResources().getColor(R.color.main_text_dark));
		}
		else {
			viewHolder.titleTextView.setTextColor(fragment
					.getResources().getColor(R.color.main_text_light));
		}

		// Both states set the image and the tint every time, for the same recycling reason.
		if (item.checked) {
			viewHolder.checkboxImageView.setImageResource(R.drawable.ic_check_box_grey600_24dp);
			viewHolder.checkboxImageView.setColorFilter(Color.argb(200,60,178,239));
		}
		else {
			viewHolder.checkboxImageView.setImageResource(R.drawable.ic_check_box_outline_blank_grey600_24dp);
			viewHolder.checkboxImageView.setColorFilter(Color.argb(200,200,200,200));
		}
		
		return convertView;
	}
}
