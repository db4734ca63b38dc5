package com.wellaren.feeditem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * The Explore tabs by their tags. Their pages live in the activity's fragment manager, support-v4 r7's only one (it
 * has no nested fragment managers): each Explore screen makes its own pages rather than finding those of an earlier
 * one by tag, and adds them after the transaction that shows the screen, not inside it.
 */
final class ExploreTabPagerAdapter extends FragmentStatePagerAdapter {
	private final ExploreTabFragment fragment;

	ExploreTabPagerAdapter(ExploreTabFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Any tag other than "Source" or "Forum" gets a feed page.
		String tag = fragment.tags.get(position);
		if (tag.equals("Source")) {
			return new ExploreSourceFragment();
		}
		if (tag.equals("Forum")) {
			return new ExploreFragment();
		}
		return new ExploreFeedFragment();
	}

	@Override
	public int getCount() {
		// The count comes from titles, but getItem reads tags, so both lists must have the same
		// length and order.
		return fragment.titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragment.titles.get(position);
	}

	@Override
	public void finishUpdate(final ViewGroup container) {
		// The pages' transaction is committed on a later message, so it stays outside the
		// transaction that is showing the screen.
		container.post(new Runnable() {
			@Override
			public void run() {
				ExploreTabPagerAdapter.super.finishUpdate(container);
			}
		});
	}
}
