package com.wellaren.feeditem;

import com.wellaren.data.Module;

/** A row of Explore's Source tab: a module, checked when it is added to the main screen. */
final class ExploreItem {
	final Module module;
	final String title;
	final String icon;
	final String type;
	final boolean isFontIcon;
	/**
	 * The only mutable field: a tap flips it, starting from the module's added state.
	 */
	boolean checked;

	ExploreItem(Module module) {
		this.module = module;
		title = module.getName();
		icon = module.getIcon();
		type = module.getType();
		// an icon font's icon is tinted like the text
		isFontIcon = icon != null && (icon.startsWith("gmd_") || icon.startsWith("faw_"));
		checked = module.getIsAdded();
	}
}
