package com.wellaren.forum;

import android.support.v4.view.ViewPager;

/** Counts the profile tab the user turns to as a screen view. */
final class ProfileTabPageListener implements ViewPager.OnPageChangeListener {
	final ProfileTabsFragment fragment;

	ProfileTabPageListener(ProfileTabsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Every tab change counts as a view of the same screen name, whatever the position.
		fragment.appContext.analytics.trackScreen("ForumProfile");
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
