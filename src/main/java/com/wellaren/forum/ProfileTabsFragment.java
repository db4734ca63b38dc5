/*
 * Hosts tabbed pages for a forum user's profile: a ViewPager driven by ForumPagerAdapter, under a
 * PagerSlidingTabStrip styled from the theme's action bar color. onViewCreated reads the module
 * and user arguments into package-visible fields before it builds the adapter. Page changes go to
 * ProfileTabPageListener.
 */
package com.wellaren.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.feeditem.BaseFragment;
import com.astuetz.PagerSlidingTabStrip;

public final class ProfileTabsFragment extends BaseFragment {
	protected ApplicationContext appContext;
	
    private ForumPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    
    private ForumManager module; 

    long moduleId;
    String userName;
	String userId;
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
 
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is set here because onViewCreated later reads the theme and forum manager
        // through it.
        appContext = (ApplicationContext)getActivity().getApplicationContext();
    }
 
    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.forum_profile_tab, null);
        return root;
    }
    
    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Missing or bad arguments are logged rather than thrown, leaving moduleId at 0 and the
    	// user fields null, and the tabs are still set up.
    	try {
    	Bundle args = getArguments();
		moduleId = args.getLong("ARG_MODULE_ID");
		userName = args.getString("ARG_USER_NAME");
		userId = args.getString("ARG_USER_ID");
		module = appContext.forumManager.getModule(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
    	
    	// Assign the Sliding Tab Layout View
    	tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
    	tabStrip.setBackgroundColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
    	tabStrip.setIndicatorColor(-6903239);
    	tabStrip.setIndicatorHeight(8);
    	// The tab text uses the contrast color of the action bar background, so labels stay
    	// readable on light or dark bars.
    	tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
    	// The underline and dividers are hidden with a transparent color and zero sizes.
    	tabStrip.setUnderlineColor(Color.TRANSPARENT);
    	tabStrip.setUnderlineHeight(0);
    	tabStrip.setDividerColor(Color.TRANSPARENT);
    	tabStrip.setDividerPadding(0);
    	tabStrip.setAllCaps(true);
    	  	
        // Assign the ViewPager View and our Adapter that drives it
    	pager = (ViewPager) view.findViewById(R.id.pager);
    	pager.setOffscreenPageLimit(0);
    	adapter = new ForumPagerAdapter(this, getFragmentManager());
    	pager.setAdapter(adapter);
    	// 4dp is converted to pixels for the current screen; at density 2.0 this gives 8 pixels,
    	// and the cast drops any fraction.
    	int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
    	pager.setPageMargin(pageMargin);

        // Assign the ViewPager to the Sliding Tab Layout View
        tabStrip.setViewPager(pager);
        
        // Set Page Change Listener
        tabStrip.setOnPageChangeListener(new ProfileTabPageListener(this));
    }
}
