/*
 * Reports a screen view to analytics each time a tab page is selected; the scroll callbacks do
 * nothing.
 */
package com.wellaren.feeditem;

import android.support.v4.view.ViewPager;

/** Counts a view of the Explore tab selected. */
final class ExploreTabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ExploreTabFragment fragment;

	ExploreTabPageChangeListener(ExploreTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageSelected(int position) {
		// The screen name is "Explore" plus the page's tag; for example, the tag Source gives
		// ExploreSource.
		fragment.appContext.analytics.trackScreen("Explore" + fragment.tags.get(position));
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
