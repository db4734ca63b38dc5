/*
 * Keeps pull-to-refresh enabled only while the list or grid is at its top, and starts paging when
 * the last row comes into view. It reads and writes fields of ArticleListFragment, and starts a
 * LoadMoreItemsTask only while listState.isLastPage, which LoadFeedItemsTask sets, is false.
 */
package com.wellaren.feeditem;

import android.widget.AbsListView;

import com.apps.bnaise.R;
import com.wellaren.task.LoadStatus;

final class FeedListScrollListener
implements AbsListView.OnScrollListener {
    final ArticleListFragment fragment;

    private FeedListScrollListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    FeedListScrollListener(ArticleListFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A null or empty list counts as top 0; a first row scrolled up by 15 px gives -15 and
        // turns refresh off.
        int firstChildTop = absListView != null && absListView.getChildCount() != 0 ? absListView.getChildAt(0).getTop() : 0;
        // Refreshing is only enabled while the list is scrolled to the very top
        boolean atTop = firstVisibleItem == 0 && firstChildTop >= 0;
        this.fragment.refreshLayout.setEnabled(atTop);
        if (this.fragment.adapter != null && !this.fragment.appContext.listState.isLastPage) {
            switch (absListView.getId()) {
                case R.id.feeditem_list:
                case R.id.feeditem_grid:
                    // More items load when the last item is visible, for example 90 + 10 == 100,
                    // and there is no load task or the current one is pending or finished.
                    if (firstVisibleItem + visibleItemCount == totalItemCount
                            && (this.fragment.loadMoreTask == null
                            || this.fragment.loadMoreTask.status == LoadStatus.PENDING
                            || this.fragment.loadMoreTask.status == LoadStatus.FINISHED)) {
                        this.fragment.loadMoreTask = new LoadMoreItemsTask(this.fragment);
                        this.fragment.loadMoreTask.execute(new Void[0]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
