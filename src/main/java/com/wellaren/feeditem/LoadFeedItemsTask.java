/*
 * Reloads the fragment's items in the background and then rebuilds the list or grid from them.
 * loadItems runs in doInBackground: it fetches every page shown so far for the current list mode
 * and refreshes the feed list and the feed and metadata maps in the application's listState.
 * onPostExecute then diffs the result against the adapter, chooses list or grid from the current
 * feed's layout, rebuilds listState.feedItems, restores the position and decides whether more
 * pages exist. onPreExecute and onPostExecute bracket the work with the fragment's progress
 * display.
 */
package com.wellaren.feeditem;

import android.view.View;

import com.apps.bnaise.R;
import com.wellaren.data.Feed;
import com.wellaren.data.FeedItem;
import com.wellaren.metadata.MetadataModuleFeed;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class LoadFeedItemsTask
extends BackgroundTask {
    /**
     * Result of loadItems, read by onPostExecute.
     */
    private List<FeedItem> items;
    final ArticleListFragment fragment;

    LoadFeedItemsTask(ArticleListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private Void loadItems() {
        try {
            // currentFeed is refreshed only when the fragment shows a single feed; onPostExecute
            // reads its layout to choose grid or list.
            if (this.fragment.feedId != null) {
                this.fragment.appContext.listState.currentFeed = this.fragment.appContext.dataManager.getFeed(this.fragment.feedId.longValue());
            }
            // Reload every page shown so far, 100 items per page
            switch (LayoutModeMap.modes[this.fragment.appContext.listState.listMode - 1]) {
                case 1: {
                    this.items = this.fragment.appContext.dataManager.getFeedItems(this.fragment.feedId, (this.fragment.appContext.listState.pageIndex + 1) * 100L, 0L);
                    break;
                }
                case 2: {
                    this.items = this.fragment.appContext.dataManager.getAllFeedItems((this.fragment.appContext.listState.pageIndex + 1) * 100L, 0L);
                    break;
                }
                case 3: {
                    this.items = this.fragment.appContext.dataManager.getFeedItemsByFilter(this.fragment.appContext.listState.filter, (this.fragment.appContext.listState.pageIndex + 1) * 100L, 0L);
                    break;
                }
                case 4: {
                    this.items = this.fragment.appContext.listState.loadItems((this.fragment.appContext.listState.pageIndex + 1) * 100L, 0L);
                    break;
                }
                default: {
                    break;
                }
            }
            this.fragment.itemCount = this.items.size();
            List<Feed> list = this.fragment.appContext.dataManager.getFeeds();
            this.fragment.appContext.listState.feeds = list;
            // The maps are created once and then updated in place: entries are overwritten per
            // feed id but not removed while feeds are returned, and only a null feed list clears
            // feedsById.
            if (this.fragment.appContext.listState.feedsById == null) {
                this.fragment.appContext.listState.feedsById = new Hashtable<>();
            }
            if (this.fragment.appContext.listState.metadataFeedsById == null) {
                this.fragment.appContext.listState.metadataFeedsById = new Hashtable<>();
            }
            if (list != null) {
                for (Feed feed : list) {
                    this.fragment.appContext.listState.feedsById.put(feed.getFeedId(), feed);
                    // The first metadata feed whose Guid equals the feed's guid is stored under
                    // the feed id; later matches are skipped.
                    for (MetadataModuleFeed metadataFeed : this.fragment.appContext.metadataManager.metadata.MetadataModuleFeeds) {
                        if (metadataFeed.Guid.equals(feed.getGuid())) {
                            this.fragment.appContext.listState.metadataFeedsById.put(feed.getFeedId(), metadataFeed);
                            break;
                        }
                    }
                }
            } else {
                this.fragment.appContext.listState.feedsById.clear();
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The empty view is hidden and progress shown before loading starts.
        this.fragment.emptyView.setVisibility(View.GONE);
        this.fragment.showProgress();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            FeedItemChanges changes = this.fragment.diffItems(this.items);
            // Only a result code of 1 applies the added and removed items to the adapter; a null
            // result or any other code leaves it unchanged.
            if (changes != null && this.fragment.adapter != null && changes.resultCode == 1) {
                for (FeedItem feedItem : changes.added) {
                    this.fragment.adapter.add(feedItem);
                }
                for (FeedItem feedItem : changes.removed) {
                    this.fragment.adapter.remove(feedItem);
                }
            }
            if (this.fragment.adapter != null && !this.fragment.adapter.isEmpty()) {
                this.fragment.emptyView.setVisibility(View.GONE);
                // A current feed with layout GRID gets a three-column grid and TILE gets two; any
                // other layout, or no current feed, uses the list, and the same adapter is
                // attached to whichever view is shown.
                if (this.fragment.appContext.listState.currentFeed != null && this.fragment.appContext.listState.currentFeed.getLayout() != null
                        && (this.fragment.appContext.listState.currentFeed.getLayout().equals("GRID") || this.fragment.appContext.listState.currentFeed.getLayout().equals("TILE"))) {
                    if (this.fragment.appContext.listState.currentFeed.getLayout().equals("GRID")) {
                        this.fragment.gridView.setNumColumns(3);
                    } else {
                        this.fragment.gridView.setNumColumns(2);
                    }
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.gridView.setVisibility(View.VISIBLE);
                    this.fragment.gridView.setAdapter(this.fragment.adapter);
                } else {
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    this.fragment.gridView.setVisibility(View.GONE);
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                }
            } else {
                this.fragment.emptyView.setVisibility(View.VISIBLE);
                this.fragment.emptyView.setSubtitle(this.fragment.getString(R.string.no_items));
                this.fragment.listView.setVisibility(View.GONE);
                this.fragment.gridView.setVisibility(View.GONE);
            }
            // listState.feedItems is rebuilt in adapter order with each item's flag reset to None,
            // so it mirrors what is displayed.
            if (this.fragment.appContext.listState.feedItems == null) {
                this.fragment.appContext.listState.feedItems = new ArrayList<>();
            } else {
                this.fragment.appContext.listState.feedItems.clear();
            }
            for (int i = 0; i < this.fragment.adapter.getCount(); i++) {
                FeedItem feedItem = this.fragment.adapter.getItem(i);
                feedItem.setFlag(FeedItem.FlagEnum.None);
                this.fragment.appContext.listState.feedItems.add(feedItem);
            }
            if (this.fragment.adapter != null) {
                this.fragment.adapter.notifyDataSetChanged();
            }
            this.fragment.restoreListPosition();
            this.fragment.handleIntent(this.fragment.getActivity().getIntent());
            this.fragment.updateTitle();
            // Fewer than the pages shown can hold means there is nothing more to load
            if (this.fragment.appContext.listState.feedItems.size() < (this.fragment.appContext.listState.pageIndex + 1) * 100L) {
                // For example, pageIndex 1 expects 200 items, so 173 sets isLastPage, which stops
                // FeedListScrollListener from starting more loads.
                this.fragment.appContext.listState.isLastPage = true;
            } else {
                this.fragment.appContext.listState.isLastPage = false;
            }
            this.fragment.updateLoadMoreFooter();
            this.fragment.refreshMenu();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        // This sits outside the try, so progress is hidden even when rebuilding failed.
        this.fragment.hideProgress();
    }

    @Override
    protected final Object doInBackground() {
        return this.loadItems();
    }
}
