/*
 * Builds the explore screen's tab strip and pager. The tab list always starts with Source, adds
 * Feed and Podcast when the app metadata allows exploring feeds, and adds Forum when it allows
 * forums, giving one to four tabs. titles and tags are parallel lists in which index i describes
 * the same tab. The strip takes its colours from the theme's action bar colour and is hidden when
 * only Source is present.
 */
package com.wellaren.feeditem;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public final class ExploreTabFragment extends BaseFragment {

	protected ApplicationContext appContext;

	/**
	 * These fields are package-visible and index-aligned, and both are rebuilt each time the view
	 * is created.
	 */
	List<String> titles;
	List<String> tags;

	// Tabs
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private ExploreTabPagerAdapter pagerAdapter;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.explore_tab, null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Get arguments
		try {
			getArguments();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		titles = new ArrayList<String>();
		tags = new ArrayList<String>();

		titles.add(getString(R.string.source));
		tags.add("Source");
		// For example, with both flags on the order is Source, Feed, Podcast, Forum; with only the
		// forum flag it is Source, Forum.
		if (appContext.metadataManager.metadata.MetadataSetting.IsAllowExploreFeed) {
			titles.add(getString(R.string.feed));
			tags.add("Feed");
			titles.add(getString(R.string.podcast));
			tags.add("Podcast");
		}
		if (appContext.metadataManager.metadata.MetadataSetting.IsAllowExploreForum) {
			titles.add(getString(R.string.forum));
			tags.add("Forum");
		}

		// Setup tabs
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabStrip.setBackgroundColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
		tabStrip.setIndicatorColor(-6903239);
		tabStrip.setIndicatorHeight(8);
		// Tab text uses the contrast colour of the bar background so it stays readable.
		tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
		// The underline and divider get colour 0, which is fully transparent, and zero size, so
		// only the indicator marks the selected tab.
		tabStrip.setUnderlineColor(0);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColor(0);
		tabStrip.setDividerPadding(0);
		tabStrip.setAllCaps(true);

		// Hide tabs if only one explore tab is enable
		if (titles.size() <= 1) {
			tabStrip.setVisibility(View.GONE);
		}
		else {
			tabStrip.setVisibility(View.VISIBLE);
		}

		pager = (ViewPager) view.findViewById(R.id.pager);
		// With at most four tabs, a limit of five keeps every page alive instead of destroying
		// pages that scroll out of range.
		pager.setOffscreenPageLimit(5);
		pagerAdapter = new ExploreTabPagerAdapter(this, getFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Converts 4 dp to pixels for the gap between pages; at density 2.0 that gives 8 px,
		// truncated by the int cast.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ExploreTabPageChangeListener(this));

	}

	// r7 has one fragment manager: the pages go with the tab bar, as a child manager's would
	@Override
	public final void onDestroyView() {
		// A null adapter makes the pager destroy its current pages through the old adapter. This
		// step is skipped once the activity is already destroyed.
		if (!getActivity().isDestroyed()) {
			pager.setAdapter(null);
		}
		super.onDestroyView();
	}

}
