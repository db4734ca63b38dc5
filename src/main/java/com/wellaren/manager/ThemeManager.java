package com.wellaren.manager;

import android.app.Activity;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.metadata.MetadataTheme;

/** The app's colours, from the metadata's MetadataTheme. */
public class ThemeManager {
	public MetadataTheme theme;

	public ThemeManager(MetadataManager metadataManager) {
		theme = metadataManager.metadata.MetadataTheme;
		// Metadata without a theme gets the light defaults.
		if (theme == null) {
			theme = new MetadataTheme();
			theme.PrimaryBgColor = "LIGHT";
			theme.ActionBarBgColor = "#3F51B5";
			theme.FloatActionButtonBgColor = "#FF4081";
		}
	}

	/** Call before the activity's super.onCreate. */
	public void applyTheme(Activity activity) {
		// Any value other than exactly "DARK" gives the light theme.
		activity.setTheme("DARK".equals(theme.PrimaryBgColor) ? R.style.AppTheme_Dark : R.style.AppTheme);
	}

	/** The texts of an article (any may be null): grey once read, else the theme's text colour. */
	public void applyReadStyle(boolean isRead, TextView title, TextView pubDate, TextView snippet, TextView podcastText,
			TextView subtitle, TextView titleSimple) {
		for (TextView view : new TextView[] { title, pubDate, snippet, podcastText, subtitle, titleSimple }) {
			// Null views are skipped, so callers pass only the texts their row has.
			if (view != null) {
				// A read article is grey in both themes.
				view.setTextColor(view.getResources().getColor(isRead ? R.color.gray
						: "DARK".equals(theme.PrimaryBgColor) ? R.color.main_text_dark : R.color.main_text_light));
			}
		}
	}
}
