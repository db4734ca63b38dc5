/*
 * Saves the selected ViewPager page in the activity's private preferences each time a page is
 * selected.
 */
package com.wellaren.forum;

import android.content.Context;
import android.support.v4.view.ViewPager;

/** Remembers the forum's last shown tab, which the forum reopens on (ModuleLoadTask). */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final ForumTabFragment fragment;

	TabPageChangeListener(ForumTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// The key holds the module id, so each forum keeps its own page: module 7 uses
		// MF_7_PAGE_SELECTED.
		fragment.getActivity().getPreferences(Context.MODE_PRIVATE).edit()
				.putInt("MF_" + fragment.moduleId + "_PAGE_SELECTED", position).apply();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
