/*
 * Shows one module's Twitter timeline in a list beneath the toolbar, with pull-to-refresh, and
 * hides or shows the toolbar as the user scrolls. onCreate keeps the host MainActivity and the
 * application context. onViewCreated then loads the module named by the "ModuleId" argument and
 * finds its Twitter metadata by guid. It initialises Fabric with that entry's consumer key and
 * secret and builds a user, search, collection or list timeline according to TimelineType. The
 * timeline feeds a TweetTimelineListAdapter below a spacer header sized to the action bar. Any
 * failure during setup is caught and logged, leaving the rest of the list unconfigured.
 */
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
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;
import com.twitter.sdk.android.tweetui.UserTimeline;

import io.fabric.sdk.android.Fabric;

public final class TwitterFragment extends ListFragment implements ObservableScrollViewCallbacks {
    protected ApplicationContext applicationContext;
    private com.wellaren.data.Module module;
    private MetadataModuleTwitter twitterModule;
    private ObservableListView listView;
    TweetTimelineListAdapter timelineAdapter;
    private long moduleId;
    private MainActivity mainActivity;

    /**
     * Resolves the actionBarSize theme attribute to pixels; if it cannot be resolved,
     * getDimensionPixelSize returns the default of -1. recycle must follow, because a TypedArray
     * is a shared resource.
     */
    private int getActionBarHeight() {
        final int actionBarHeight;
        TypedValue tv = new TypedValue();
        int[] actionBarSizeAttr = new int[]{com.apps.bnaise.R.attr.actionBarSize};
        TypedArray attributes = getActivity().obtainStyledAttributes(tv.data, actionBarSizeAttr);
        actionBarHeight = attributes.getDimensionPixelSize(0, -1);
        attributes.recycle();
        return actionBarHeight;
    }

    /**
     * ScrollState.UP hides the toolbar only if it is shown, and DOWN shows it only if it is
     * hidden; any other state leaves the toolbar as it is.
     */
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
        // Assumes the host is a MainActivity; any other host throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        applicationContext = (ApplicationContext) getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(com.apps.bnaise.R.layout.twitter, null);
    }

    /**
     * All setup runs inside one try, so the first failure skips every step after it, including the
     * adapter and the refresh listener.
     */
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
            // The labelled break leaves both loops at the first Twitter entry whose ModuleId
            // equals the Id of a module with this guid. If nothing matches, twitterModule stays
            // null and the next dereference throws into the catch.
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

            // Fabric is initialised with this entry's credentials each time the view is created.
            Fabric.with(getActivity(), new TwitterCore(authConfig), new TweetUi());

            listView = (ObservableListView) getView().findViewById(android.R.id.list);
            listView.setScrollViewCallbacks(this);
            listView.setVerticalFadingEdgeEnabled(false);

            // Types are compared case-sensitively; a value matching none of the four branches
            // leaves timelineAdapter unset.
            if(twitterModule.TimelineType.equals("User")) {
                UserTimeline.Builder userBuilder = new UserTimeline.Builder();
                userBuilder.screenName = twitterModule.TimelineTypeValue1;
                // A user timeline asks for up to 50 tweets per request; the other types keep the
                // builder defaults.
                userBuilder.maxItemsPerRequest = 50;
                UserTimeline timeline = new UserTimeline(userBuilder.tweetUi, userBuilder.userId, userBuilder.screenName, userBuilder.maxItemsPerRequest, userBuilder.includeReplies, userBuilder.includeRetweets);
                timelineAdapter = new TweetTimelineListAdapter(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("Search")) {
                SearchTimeline.Builder searchBuilder = new SearchTimeline.Builder();
                searchBuilder.query = twitterModule.TimelineTypeValue1;
                if (searchBuilder.query == null) {
                    throw new IllegalStateException("query must not be null");
                }
                SearchTimeline timeline = new SearchTimeline(searchBuilder.tweetUi, searchBuilder.query, searchBuilder.languageCode, searchBuilder.maxItemsPerRequest);
                timelineAdapter = new TweetTimelineListAdapter(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("Collection")) {
                CollectionTimeline.Builder collectionBuilder = new CollectionTimeline.Builder();
                // A non-numeric TimelineTypeValue1 makes parseLong throw NumberFormatException,
                // which the catch logs.
                collectionBuilder.collectionId = Long.parseLong(twitterModule.TimelineTypeValue1);
                if (collectionBuilder.collectionId == null) {
                    throw new IllegalStateException("collection id must not be null");
                }
                CollectionTimeline timeline = new CollectionTimeline(collectionBuilder.tweetUi, collectionBuilder.collectionId, collectionBuilder.maxItemsPerRequest);
                timelineAdapter = new TweetTimelineListAdapter(getActivity(), timeline);
            } else if(twitterModule.TimelineType.equals("List")) {
                TwitterListTimeline.Builder listBuilder = new TwitterListTimeline.Builder();
                // TimelineTypeValue2 is the slug and TimelineTypeValue1 the owner screen name.
                // Because listId is left null, the first check throws exactly when the slug is
                // null, and the second requires an owner screen name.
                listBuilder.slug = twitterModule.TimelineTypeValue2;
                listBuilder.ownerScreenName = twitterModule.TimelineTypeValue1;
                if ((listBuilder.listId == null) == (listBuilder.slug == null)) {
                    throw new IllegalStateException("must specify either a list id or slug/owner pair");
                }
                if (listBuilder.slug != null && listBuilder.ownerId == null && listBuilder.ownerScreenName == null) {
                    throw new IllegalStateException("slug/owner pair must set owner via ownerId or ownerScreenName");
                }
                TwitterListTimeline timeline = new TwitterListTimeline(listBuilder.tweetUi, listBuilder.listId, listBuilder.slug, listBuilder.ownerId, listBuilder.ownerScreenName, listBuilder.maxItemsPerRequest, listBuilder.includeRetweets);
                timelineAdapter = new TweetTimelineListAdapter(getActivity(), timeline);
            }

            // The spacer header is as tall as the action bar plus 2dp, so the first tweet starts
            // below the overlaid toolbar. For example, a 112px action bar gives 112 plus the pixel
            // value of 2dp.
            View mHeaderView = new View(getActivity());
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    getActionBarHeight() + DensityUtil.dpToPx(applicationContext, 2.0F)));
            mHeaderView.setMinimumHeight(getActionBarHeight());
            mHeaderView.setClickable(true);
            // As a header view the spacer takes list position 0, so positions seen by the item
            // click listener are shifted by one.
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
            // Both spinner offsets are moved down by the action bar height; for example, a start
            // margin of 10px with a 112px bar gives 122px.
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
