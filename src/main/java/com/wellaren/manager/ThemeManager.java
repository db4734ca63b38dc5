package com.wellaren.manager;

import android.app.Activity;

import com.apps.bnaise.R;
import com.wellaren.metadata.MetadataTheme;

/** The app's colours, from the metadata's MetadataTheme. */
public class ThemeManager {
	public MetadataTheme theme;

	public ThemeManager(MetadataManager metadataManager) {
		theme = metadataManager.metadata.MetadataTheme;
		if (theme == null) {
			theme = new MetadataTheme();
			theme.PrimaryBgColor = "LIGHT";
			theme.ActionBarBgColor = "#3F51B5";
			theme.FloatActionButtonBgColor = "#FF4081";
		}
	}

	/** Call before the activity's super.onCreate. */
	public void applyTheme(Activity activity) {
		activity.setTheme("DARK".equals(theme.PrimaryBgColor) ? R.style.AppTheme_Dark : R.style.AppTheme);
	}
}
