package com.wellaren.fragment.twitter;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.DensityUtil;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.MetadataManager;
import com.wellaren.metadata.MetadataModule;
import com.wellaren.metadata.MetadataModuleTwitter;
import com.wellaren.view.MultiSwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.aa;
import com.twitter.sdk.android.tweetui.ai;
import com.twitter.sdk.android.tweetui.ak;
import com.twitter.sdk.android.tweetui.bb;
import com.twitter.sdk.android.tweetui.bc;
import com.twitter.sdk.android.tweetui.be;
import com.twitter.sdk.android.tweetui.bg;
import com.twitter.sdk.android.tweetui.bh;
import com.twitter.sdk.android.tweetui.bj;
import com.twitter.sdk.android.tweetui.m;
import com.twitter.sdk.android.tweetui.o;

import io.fabric.sdk.android.Fabric;

public final class TwitterFragment extends ListFragment implements ObservableScrollViewCallbacks {
    protected ApplicationContext applicationContext;
    private com.wellaren.data.Module module;
    private MetadataModuleTwitter twitterModule;
    private ObservableListView listView;
    bb timelineAdapter;
    private long moduleId;
    private MainActivity mainActivity;

    private int getActionBarHeight() {
        final int actionBarHeight;
        TypedValue tv = new TypedValue();
        int[] actionBarSizeAttr = new int[]{com.apps.bnaise.R.attr.actionBarSize};
        TypedArray attributes = getActivity().obtainStyledAttributes(tv.data, actionBarSizeAttr);
        actionBarHeight = attributes.getDimensionPixelSize(0, -1);
        attributes.recycle();
        return actionBarHeight;
    }

    @Override
    public void onUpOrCancelMotionEvent(int scrollState) {
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarShown())
                mainActivity.hideToolbar();
        } else if (scrollState == ScrollState.DOWN) {
            if (mainActivity.isToolbarHidden())
                mainActivity.showToolbar(0.0F, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        applicationContext = (ApplicationContext) getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(com.apps.bnaise.R.layout.twitter, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Bundle args = getArguments();
            moduleId = args.getLong("ModuleId");

            module = applicationContext.moduleManager.getModule(moduleId);
            mainActivity.getSupportActionBar().setTitle(module.getName());

            // Find the Twitter settings whose module has this module's guid
            MetadataManager metadataManager = applicationContext.metadataManager;
            String guid = module.getGuid();
            MetadataModuleTwitter foundTwitterModule = null;
            search:
            for (MetadataModuleTwitter twitter : metadataManager.metadata.MetadataModuleTwitters) {
                for (MetadataModule metadataModule : metadataManager.metadata.MetadataModules) {
                    if (metadataModule.Id == twitter.ModuleId && metadataModule.Guid.equals(guid)) {
                        foundTwitterModule = twitter;
                        break search;
                    }
                }
            }
            this.twitterModule = foundTwitterModule;

            MultiSwipeRefreshLayout swipeRefreshLayout = (MultiSwipeRefreshLayout) getView().findViewById(com.apps.bnaise.R.id.swipe_container);

            TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterModule.ConsumerKey, twitterModule.ConsumerSecret);

            Fabric.with(getActivity(), new aa(authConfig), new bc());

            listView = (ObservableListView) getView().findViewById(android.R.id.list);
            listView.setScrollViewCallbacks(this);
            listView.setVerticalFadingEdgeEnabled(false);

            if(twitterModule.TimelineType.equals("User")) {
                bj userBuilder = new bj();
                userBuilder.c = twitterModule.TimelineTypeValue1;
                userBuilder.d = 50;
                bh timeline = new bh(userBuilder.a, userBuilder.b, userBuilder.c, userBuilder.d, userBuilder.e, userBuilder.f);
                timelineAdapter = new bb(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("Search")) {
                ak searchBuilder = new ak();
                searchBuilder.b = twitterModule.TimelineTypeValue1;
                if (searchBuilder.b == null) {
                    throw new IllegalStateException("query must not be null");
                }
                ai timeline = new ai(searchBuilder.a, searchBuilder.b, searchBuilder.c, searchBuilder.d);
                timelineAdapter = new bb(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("Collection")) {
                o collectionBuilder = new o();
                collectionBuilder.b = Long.parseLong(twitterModule.TimelineTypeValue1);
                if (collectionBuilder.b == null) {
                    throw new IllegalStateException("collection id must not be null");
                }
                m timeline = new m(collectionBuilder.a, collectionBuilder.b, collectionBuilder.c);
                timelineAdapter = new bb(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("List")) {
                bg listBuilder = new bg();
                listBuilder.c = twitterModule.TimelineTypeValue2;
                listBuilder.e = twitterModule.TimelineTypeValue1;
                if ((listBuilder.b == null) == (listBuilder.c == null)) {
                    throw new IllegalStateException("must specify either a list id or slug/owner pair");
                }
                if (listBuilder.c != null && listBuilder.d == null && listBuilder.e == null) {
                    throw new IllegalStateException("slug/owner pair must set owner via ownerId or ownerScreenName");
                }
                be timeline = new be(listBuilder.a, listBuilder.b, listBuilder.c, listBuilder.d, listBuilder.e, listBuilder.f, listBuilder.g);
                timelineAdapter = new bb(getActivity(), timeline);
            }

            View mHeaderView = new View(getActivity());
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    getActionBarHeight() + DensityUtil.dpToPx(applicationContext, 2.0F)));
            mHeaderView.setMinimumHeight(getActionBarHeight());
            mHeaderView.setClickable(true);
            listView.addHeaderView(mHeaderView);

            listView.setAdapter(timelineAdapter);

            listView.setOnItemClickListener(new TwitterItemClickListener(this));
            swipeRefreshLayout.setOnRefreshListener(new TwitterRefreshListener(this, swipeRefreshLayout));
            // Colors of the refresh indicator
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_red_light,
                    android.R.color.holo_blue_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            // Offsets the refresh indicator below the action bar
            int startOffsetPx = getResources()
                    .getDimensionPixelSize(com.apps.bnaise.R.dimen.swipe_refresh_progress_bar_start_margin);

            int endOffsetPx = getResources()
                    .getDimensionPixelSize(com.apps.bnaise.R.dimen.swipe_refresh_progress_bar_end_margin);

            int actionBarHeight = getActionBarHeight();
            swipeRefreshLayout.setProgressViewOffset(
                    false,
                    startOffsetPx + actionBarHeight,
                    endOffsetPx + actionBarHeight);

            swipeRefreshLayout.setSwipeableChildren(android.R.id.list, android.R.id.empty);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
