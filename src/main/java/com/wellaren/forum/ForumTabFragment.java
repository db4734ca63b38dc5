/*
 * Shows a forum module as a tab bar over a ViewPager, under a header (the activity's app bar plus
 * this fragment's container) that slides away and snaps back with scrolling. Views are wired in
 * onViewCreated. onActivityCreated then sets the action bar title and either starts a
 * ModuleLoadTask when no adapter exists yet or reattaches the kept adapter and restores the saved
 * page. The pages live in the activity's fragment manager, so this fragment hides, shows and
 * removes them itself. It registers on the default EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.event.ForumEvent;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout.TouchInterceptionListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ForumTabFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    protected ApplicationContext appContext;
    TouchInterceptionFrameLayout container;
    PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    ModulePagerAdapter pagerAdapter;
    long moduleId;
    ForumManager forum;
    private Module module;
    private ModuleLoadTask loadTask;
    TextView emptyView;
    int touchSlop;
    boolean headerMoving;
    int lastScrollState;
    /**
     * While null, handleScrollState does nothing, so no header snapping happens.
     */
    Scrollable scrollView;
    private MainActivity mainActivity;
    /**
     * Built in the constructor, so it exists before onViewCreated attaches it to the container.
     */
    private TouchInterceptionListener scrollListener;

    public ForumTabFragment() {
        super();
        this.scrollListener = new AppBarScrollListener(this);
    }

    /**
     * Animates from the container's current offset to the target over 200 ms.
     * HeaderAnimatorListener moves the container and app bar together each frame. When the
     * container already sits at the target, nothing starts.
     */
    private void animateHeaderTo(float translationY) {
        if (ViewHelper.getTranslationY(this.container) != translationY) {
            ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(this.container), translationY)
                .setDuration(200L);
            animator.addUpdateListener(new HeaderAnimatorListener(this));
            animator.start();
        }
    }

    // Once scrolling stops, snap the header to fully shown or fully hidden
    static void handleScrollState(ForumTabFragment fragment, int scrollState) {
        // Starts true and is cleared only in the final branch, when the header rests partway or
        // the view is gone.
        boolean fullyHidden = true;
        int appBarHeight = fragment.getActivity().findViewById(R.id.app_bar).getHeight();
        if (fragment.scrollView != null) {
            int currentScrollY = fragment.scrollView.getCurrentScrollY();
            // DOWN always reveals. UP hides only once the content has scrolled at least the app
            // bar's height: with a 168 px bar, scrollY 100 reveals and scrollY 200 slides to -168.
            if (scrollState == ScrollState.DOWN) {
                fragment.animateHeaderTo(0.0F);
            }
            else if (scrollState == ScrollState.UP) {
                if (appBarHeight <= currentScrollY) {
                    fragment.animateHeaderTo((float) -fragment.getActivity().findViewById(R.id.app_bar).getHeight());
                }
                else {
                    fragment.animateHeaderTo(0.0F);
                }
            }
            else if (ViewHelper.getTranslationY(fragment.container) != 0.0F) {
                if (fragment.getView() != null) {
                    View appBar = fragment.getActivity().findViewById(R.id.app_bar);
                    if (ViewHelper.getTranslationY(fragment.container) != -appBar.getHeight()) {
                        fullyHidden = false;
                    }
                }
                else {
                    fullyHidden = false;
                }

                if (!fullyHidden) {
                    fragment.animateHeaderTo(0.0F);
                }
            }
        }
    }

    static void hideProgress(ForumTabFragment fragment) {
        try {
            // With no view there is nothing to hide; any other failure is logged.
            if (fragment.getView() != null) {
                ((ProgressBar) fragment.getView().findViewById(R.id.progress)).setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    static void showProgress(ForumTabFragment fragment) {
        // A missing view throws here, and the exception is logged rather than checked beforehand.
        try {
            ((ProgressBar) fragment.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns 0 when detached from an activity or before the content has been laid out.
     * HeaderAnimatorListener adds this to the upward shift to size the container.
     */
    protected final int getContentHeight() {
        int height = 0;
        Activity activity = this.getActivity();
        if (activity != null) {
            height = activity.findViewById(android.R.id.content)
                     .getHeight();
        }

        return height;
    }

    @Override
    public final void onUpOrCancelMotionEvent(int value) {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getActivity();
        // module was set in onViewCreated, which runs before this method, from the moduleId read
        // there.
        SpannableString title = new SpannableString(this.module.getName());
        title.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(Color.parseColor(this.appContext.themeManager.theme.ActionBarBgColor))),
            0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((MainActivity)this.getActivity()).getSupportActionBar().setTitle(title);
        if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            this.emptyView.setTextColor(this.getResources().getColor(R.color.main_text_dark));
        }
        else {
            this.emptyView.setTextColor(this.getResources().getColor(R.color.main_text_light));
        }

        // A null adapter means the tabs were never built for this instance. A kept adapter, as
        // when only the view was rebuilt, is reattached without reloading.
        if (this.pagerAdapter == null) {
            this.loadTask = new ModuleLoadTask(this, ((byte) 0));
            this.loadTask.execute(new Void[0]);
        }
        else {
            this.pager.setAdapter(this.pagerAdapter);
            this.tabStrip.setViewPager(this.pager);
            if (this.pagerAdapter != null && this.pagerAdapter.getCount() != 0) {
                this.emptyView.setVisibility(View.GONE);
                this.pager.setVisibility(View.VISIBLE);
                this.tabStrip.setVisibility(View.VISIBLE);
                // The saved page is read from the activity's private preferences: module 12 reads
                // "MF_12_PAGE_SELECTED". With nothing saved (-1), the second tab, index 1, opens.
                int selectedPage = this.getActivity().getPreferences(Context.MODE_PRIVATE).getInt("MF_" + this.moduleId + "_PAGE_SELECTED", -1);
                if (selectedPage == -1) {
                    this.pager.setCurrentItem(1);
                }
                else if (this.pager.getCurrentItem() != selectedPage) {
                    this.pager.setCurrentItem(selectedPage);
                }
            }
            else {
                this.emptyView.setVisibility(View.VISIBLE);
                this.pager.setVisibility(View.GONE);
                this.tabStrip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
        this.mainActivity = (MainActivity) this.getActivity();
        // Needs the public onEventMainThread handler below. Paired with unregister in onDestroy,
        // so the bus holds this fragment only for its lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Signed in (ForumSignInActivity, 3) or up (ForumSignUpActivity, 7): the tabs follow
    public final void onEventMainThread(ForumEvent event) {
        // Any other request code, or a result code other than 1, is ignored. The reload starts
        // even if an earlier load is still running.
        if ((event.requestCode == 3 || event.requestCode == 7) && event.resultCode == 1) {
            this.loadTask = new ModuleLoadTask(this, ((byte) 0));
            this.loadTask.execute(new Void[0]);
        }
    }

    // r7 has one fragment manager: the tabs' fragments go with the tab bar, as a child manager's would
    @Override
    public final void onDestroyView() {
        // Pages are removed only while the activity lives on; when it is destroyed, they go with
        // its fragment manager.
        if (!this.getActivity().isDestroyed()) {
            removePages(this);
        }
        super.onDestroyView();
    }

    // A screen over the tabs (MainActivity.onTopicSelected) covers their pages too: they add no menu items
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // All pages change in one transaction. commitAllowingStateLoss lets it commit even after
        // the activity saved its state, though the change is then lost if that state is restored.
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        for (Fragment page : this.pages()) {
            if (hidden) {
                transaction.hide(page);
            }
            else {
                transaction.show(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    // Tabs built again (ModuleLoadTask) are made afresh, for this forum and user
    static void removePages(ForumTabFragment fragment) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        for (Fragment page : fragment.pages()) {
            transaction.remove(page);
        }
        transaction.commitAllowingStateLoss();
    }

    // The tab frames' own steps (named ForumBrowseFragment, ForumTopicFragment; a thread over the tabs has none) go back while the frames are on screen
    public static void popSteps(FragmentManager manager) {
        // Pops from the top while the top entry has a name, stopping at the first unnamed entry or
        // an empty stack: [unnamed, "a", "b"] pops "b" and "a". The immediate pop keeps the count
        // current for the next check.
        while (manager.getBackStackEntryCount() > 0
                && manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName() != null) {
            manager.popBackStackImmediate();
        }
    }

    // The tab bar's pages and what their frames show, all in the activity's one fragment manager
    private List<Fragment> pages() {
        FragmentManager manager = this.getFragmentManager();
        List<Fragment> pages = new ArrayList<Fragment>();
        // Matches the tag FragmentPagerAdapter gives a page whose item id is its position. With no
        // adapter, only the two frames are looked up.
        for (int i = 0; this.pagerAdapter != null && i < this.pagerAdapter.getCount(); i++) {
            pages.add(manager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i));
        }
        pages.add(manager.findFragmentById(R.id.forum_browse_root_frame));
        pages.add(manager.findFragmentById(R.id.forum_topic_root_frame));
        // Drops every null, from pages not yet created or frames holding nothing, so callers can
        // hide, show or remove each entry directly.
        pages.removeAll(Collections.singleton(null));
        return pages;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_tab, null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The app bar may have been left shifted by scrolling; it is put back at offset 0 on
        // resume.
        if (this.mainActivity.isAppBarShifted()) {
            this.mainActivity.translateAppBar(0.0F, false);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The key here is "ModuleId". On failure the error is logged, and moduleId keeps its
            // previous value (0 at first) for the module lookup below.
            this.moduleId = this.getArguments().getLong("ModuleId");
            this.forum = this.appContext.forumManager.getModule(this.moduleId);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        this.touchSlop = ViewConfiguration.get(this.getActivity()).getScaledTouchSlop();
        this.container = (TouchInterceptionFrameLayout) view.findViewById(R.id.container);
        this.container.setScrollInterceptionListener(this.scrollListener);
        this.module = this.appContext.moduleManager.getModule(this.moduleId);
        this.emptyView = (TextView) view.findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        this.tabStrip.setBackgroundColor(Color.parseColor(this.appContext.themeManager.theme.ActionBarBgColor));
        this.tabStrip.setIndicatorColor(-6903239);
        this.tabStrip.setIndicatorHeight(8);
        this.tabStrip.setTextColor(ColorUtils.getContrastColor(Color.parseColor(this.appContext.themeManager.theme.ActionBarBgColor)));
        this.tabStrip.setUnderlineColor(Color.TRANSPARENT);
        this.tabStrip.setUnderlineHeight(0);
        this.tabStrip.setDividerColor(Color.TRANSPARENT);
        this.tabStrip.setDividerPadding(0);
        this.tabStrip.setAllCaps(true);
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page on each side is still
        // kept.
        this.pager.setOffscreenPageLimit(0);
        // The pager stays hidden until onActivityCreated finds a non-empty adapter.
        this.pager.setVisibility(View.GONE);
        // 4 dp converted to pixels: at density 3.0 the margin is 12 px.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, this.getResources().getDisplayMetrics())));
        // The listener is given to the tab strip, which takes the pager's page-change listener
        // itself and forwards events.
        this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }
}
