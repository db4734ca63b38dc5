/*
 * Serves as both the swipe layout's refresh listener and the callback of the refresh it starts, so
 * one object begins the reload and hears its end.
 */
package com.wellaren.fragment.twitter;

import android.support.v4.widget.SwipeRefreshLayout;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.wellaren.util.ErrorLogger;
import com.wellaren.view.MultiSwipeRefreshLayout;

import java.util.List;

/** Pull to refresh: reloads the timeline, then stops the refresh indicator. */
final class TwitterRefreshListener extends Callback<List<Tweet>> implements SwipeRefreshLayout.OnRefreshListener {
    private final TwitterFragment fragment;
    private final MultiSwipeRefreshLayout swipeRefreshLayout;

    TwitterRefreshListener(TwitterFragment fragment, MultiSwipeRefreshLayout swipeRefreshLayout) {
        this.fragment = fragment;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        // Passes itself as the callback, so success or failure arrives at the methods below.
        fragment.timelineAdapter.refresh(this);
    }

    @Override
    public void success(List<Tweet> tweets) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void failure(Exception e) {
        ErrorLogger.log(e);
        // The indicator is stopped on failure too, after logging, so it never keeps spinning.
        swipeRefreshLayout.setRefreshing(false);
    }
}
