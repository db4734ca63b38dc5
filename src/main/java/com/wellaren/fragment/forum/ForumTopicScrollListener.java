/*
 * Watches the chat list's scrolling. Once the last row is on screen, it starts a new
 * ForumTopicLoadTask in the fragment's loadTask slot.
 */
package com.wellaren.fragment.forum;

import android.widget.AbsListView;

import com.wellaren.task.LoadStatus;

/** Loads the next page of the chat when the end of the list shows. */
final class ForumTopicScrollListener implements AbsListView.OnScrollListener {
    final ForumChatFragment fragment;

    ForumTopicScrollListener(ForumChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only while the footer shows, and only after a first task exists and has finished,
        // so scrolling never starts overlapping loads.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && fragment.showFooter
                && fragment.loadTask != null && fragment.loadTask.status == LoadStatus.FINISHED) {
            fragment.loadTask = new ForumTopicLoadTask(fragment);
            fragment.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
