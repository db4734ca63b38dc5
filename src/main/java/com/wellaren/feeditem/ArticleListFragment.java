/*
 * Shows one feed module's stored articles and downloads the feed on pull-down or when it has never
 * been stored. onCreate resolves the module from the "ModuleId" argument, and its id doubles as
 * the feed id. onViewCreated wires the list, grid, footer and scroll listener, then either
 * downloads or loads the stored items. State the screens share lives in appContext.listState, and
 * the package-private methods are left open to this package's tasks and listeners.
 */
package com.wellaren.feeditem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.FeedItem;
import com.wellaren.data.Module;
import com.wellaren.util.DensityUtil;
import com.wellaren.view.EmptyView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The articles of a feed module, 100 a page: a list, or a grid for the feed's GRID/TILE layout; pull down to download the feed. */
public final class ArticleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	static Uri defaultThumbnailUri = Uri.parse("res:///" + R.drawable.rss_yellow);

	ApplicationContext appContext;
	Module module;
	Long feedId;
	FeedItemAdapter adapter;
	LoadMoreItemsTask loadMoreTask;
	DateFormat dateFormatter;
	int thumbnailSize;
	int itemCount;
	private int listPosition;

	// Views
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	GridView gridView;
	EmptyView emptyView;
	private ProgressBar loadMoreFooter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		// The arguments must carry "ModuleId"; getArguments() null throws, and a missing key reads
		// as 0.
		module = appContext.moduleManager.getModule(getArguments().getLong("ModuleId"));
		// Feed rows are keyed by module id in DataManager.downloadFeed.
		feedId = module.getId();
		dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		// Thumbnails are 72dp, converted to pixels for this screen's density.
		thumbnailSize = DensityUtil.dpToPx(getActivity(), 72);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.article_list, null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		listView = (ListView) view.findViewById(R.id.feeditem_list);
		gridView = (GridView) view.findViewById(R.id.feeditem_grid);
		emptyView = (EmptyView) view.findViewById(R.id.empty);
		loadMoreFooter = new ProgressBar(getActivity());
		// Added before any adapter is set, which older Android versions require of addFooterView.
		listView.addFooterView(loadMoreFooter, null, false);
		refreshLayout.setOnRefreshListener(this);
		// One listener serves both the list and the grid, since only one of them is shown.
		FeedListScrollListener scrollListener = new FeedListScrollListener(this, (byte) 0);
		listView.setOnScrollListener(scrollListener);
		gridView.setOnScrollListener(scrollListener);

		// A recreated view starts without an adapter, so the first diffItems builds it again in
		// the feed's layout.
		adapter = null;
		appContext.listState.listMode = 1;
		// Paging restarts at the first page for this view.
		appContext.listState.pageIndex = 0;
		// A feed never downloaded is downloaded first
		if (appContext.dataManager.getFeed(feedId) == null) {
			onRefresh();
		}
		else {
			new LoadFeedItemsTask(this).execute();
		}
	}

	@Override
	public final void onRefresh() {
		// Each refresh, the first download included, starts a new FeedDownloadTask.
		new FeedDownloadTask(this).execute();
	}

	/** The changes that show the items read; the first items read make the adapter, in the feed's layout. */
	FeedItemChanges diffItems(List<FeedItem> items) {
		FeedItemChanges changes = new FeedItemChanges();
		// Null items give empty changes with the default resultCode.
		if (items == null) {
			return changes;
		}
		// The list is given the adapter again after the changes: restoreListPosition brings it back here
		listPosition = listView.getVisibility() == View.VISIBLE ? listView.getFirstVisiblePosition() : gridView.getFirstVisiblePosition();
		if (adapter == null) {
			// The layout comes from listState.currentFeed: GRID or TILE picks the grid item, and
			// anything else, null included, the rich list item; the adapter gets a copy of the
			// list.
			String layout = appContext.listState.currentFeed == null ? null : appContext.listState.currentFeed.getLayout();
			adapter = new FeedItemAdapter(this, getActivity(), new ArrayList<FeedItem>(items),
					"GRID".equals(layout) || "TILE".equals(layout) ? R.layout.feeditem_grid_item : R.layout.feeditem_list_item_classic_rich);
			return changes;
		}
		// Changes are found by id. With ids 5, 4, 3 shown and 6, 5, 4 read, removed is [3] and
		// added is [6].
		Set<Long> ids = new HashSet<Long>();
		for (FeedItem item : items) {
			ids.add(item.getId());
		}
		Set<Long> shownIds = new HashSet<Long>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shownIds.add(adapter.getItem(i).getId());
			if (!ids.contains(adapter.getItem(i).getId())) {
				changes.removed.add(adapter.getItem(i));
			}
		}
		for (FeedItem item : items) {
			if (!shownIds.contains(item.getId())) {
				changes.added.add(item);
			}
		}
		// Newer articles come before those shown: the list is shown anew, in the order read
		if (!changes.added.isEmpty() && items.indexOf(changes.added.get(0)) < adapter.getCount() - changes.removed.size()) {
			adapter.clear();
			adapter.addAll(items);
			return new FeedItemChanges();
		}
		// Only this path sets resultCode 1; the first build and the reset both return the default.
		changes.resultCode = 1;
		return changes;
	}

	// MainActivity's intent names no article to open
	void handleIntent(Intent intent) {
	}

	void restoreListPosition() {
		// Both views are positioned because only one is visible and they share listPosition.
		listView.setSelection(listPosition);
		gridView.setSelection(listPosition);
	}

	void updateTitle() {
		if (appContext.listState.currentFeed != null && appContext.listState.currentFeed.getTitle() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(appContext.listState.currentFeed.getTitle());
		}
	}

	void updateLoadMoreFooter() {
		// Only the list has this footer; the grid shows no load-more indicator.
		loadMoreFooter.setVisibility(appContext.listState.isLastPage ? View.GONE : View.VISIBLE);
	}

	void refreshMenu() {
		// Makes the activity build its options menu again.
		getActivity().supportInvalidateOptionsMenu();
	}

	void showProgress() {
		refreshLayout.setRefreshing(true);
	}

	void hideProgress() {
		refreshLayout.setRefreshing(false);
	}
}
