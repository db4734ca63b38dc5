/*
 * Reports a ForumMessage screen view to analytics on each page selection and ignores the scroll
 * callbacks.
 */
package com.wellaren.forum;

import android.support.v4.view.ViewPager;

/** Counts the message tab the user turns to as a screen view. */
final class MessagesPageChangeListener implements ViewPager.OnPageChangeListener {
	final ForumUserMessagesFragment fragment;

	MessagesPageChangeListener(ForumUserMessagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// The same screen name is sent whatever the position, so the tabs are not told apart in
		// the analytics.
		fragment.appContext.analytics.trackScreen("ForumMessage");
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
