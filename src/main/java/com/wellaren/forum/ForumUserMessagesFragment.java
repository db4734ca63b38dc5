/*
 * Shows one user's forum messages as tabbed pages in a ViewPager. onCreate stores the application
 * context. onViewCreated reads the module and user arguments and builds a hidden, themed tab strip
 * and pager. onActivityCreated colours the empty view and then either starts UserMessagesLoadTask
 * or rebinds an adapter kept from an earlier view. The task writes messages and adapter directly
 * into the package-visible fields.
 */
package com.wellaren.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.context.ApplicationContext;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;

import java.util.List;

public final class ForumUserMessagesFragment extends BaseFragment {

	// region private variables

	protected ApplicationContext appContext;

	private UserMessagesLoadTask loadTask;
	/**
	 * Read by UserMessagesLoadTask as the module to fetch messages for.
	 */
	long moduleId;
	private String userName;
	private String userId;
	private ForumManager moduleService;

	TextView emptyView;
	/**
	 * Filled by the load task before it creates the pager adapter.
	 */
	List<ForumMessage> messages;

	PagerSlidingTabStrip tabStrip;
	ViewPager viewPager;
	MessagesPagerAdapter adapter;

	// endregion

	// region create/destroy

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_message_tab, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A failure here is only logged and view setup still goes on, so moduleId keeps its
		// default of 0.
		try {
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			userName = args.getString("ARG_USER_NAME");
			userId = args.getString("ARG_USER_ID");
			this.moduleService = appContext.forumManager.getModule(moduleId);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// The tab text uses the contrast colour of the same action bar background, so the labels
		// stay readable on it.
		tabStrip.setBackgroundColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
		tabStrip.setIndicatorColor(0xFF96AA39);
		tabStrip.setIndicatorHeight(8);
		tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
		tabStrip.setUnderlineColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setDividerPadding(0);
		tabStrip.setAllCaps(true);
		// The strip and the pager stay hidden until a load or rebind finds at least one page.
		tabStrip.setVisibility(View.GONE);
		
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// ViewPager treats limits below 1 as 1, so one neighbouring page on each side is still
		// kept built.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setVisibility(View.GONE);

		// 4 dp is converted to pixels for the current screen; for example, a density of 2.0 gives
		// 8 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// Page-change callbacks are set on the strip, which is bound to the pager through
		// setViewPager.
		tabStrip.setOnPageChangeListener(new MessagesPageChangeListener(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onViewCreated, which needs appContext for the forum manager and the
		// theme colours.
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			emptyView.setTextColor(getResources().getColor(
					R.color.main_text_dark));
		} else {
			emptyView.setTextColor(getResources().getColor(
					R.color.main_text_light));
		}

		// A null adapter means nothing has loaded yet. Otherwise the view was recreated, and the
		// kept adapter is bound to the new pager and strip, with visibility chosen by page count.
		if (adapter == null) {
			loadTask = new UserMessagesLoadTask(this);
			loadTask.execute();
		} else {
			viewPager.setAdapter(adapter);
			tabStrip.setViewPager(viewPager);
			if (adapter != null && adapter.getCount() != 0) {
				emptyView.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				tabStrip.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				tabStrip.setVisibility(View.GONE);
			}
		}
	}

	// endregion

}
