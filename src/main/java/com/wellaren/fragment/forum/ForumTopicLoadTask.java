/*
 * Fetches one page of the newest topics off the main thread and copies each into a ForumTopic row
 * for the chat list; on the main thread it shows or appends them. The fragment holds the paging
 * state: pageIndex moves forward only after a successful load, and a short page ends paging by
 * dropping the footer and clearing showFooter.
 */
package com.wellaren.fragment.forum;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.data.forum.Topic;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/** Loads the next page of the chat: the newest topics of the chat module's forum. */
final class ForumTopicLoadTask extends BackgroundTask {
    final ForumChatFragment fragment;

    ForumTopicLoadTask(ForumChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgressBar();
    }

    @Override
    protected Object doInBackground() {
        try {
            List<ForumTopic> rows = new ArrayList<ForumTopic>();
            // pageIndex + 1 asks for the page after the last one loaded. A failure leaves
            // pageIndex as it was, so the same page is tried again.
            for (Topic topic : fragment.applicationContext.forumManager.getLatestTopics(fragment.moduleId, fragment.pageIndex + 1, fragment.pageSize)) {
                ForumTopic row = new ForumTopic();
                row.topicId = topic.topicId;
                row.forumId = topic.forumId;
                row.title = topic.title;
                row.isClosed = topic.isClosed;
                rows.add(row);
            }
            return rows;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object value) {
        // A detached fragment has no view, so nothing is shown.
        if (!fragment.isAdded()) {
            return;
        }
        ((ProgressBar) fragment.getView().findViewById(R.id.progress)).setVisibility(View.GONE);
        List<ForumTopic> rows = (List<ForumTopic>) value;
        if (rows == null) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
            return;
        }
        fragment.pageIndex++;
        if (fragment.topicAdapter == null) {
            fragment.topicAdapter = new ForumTopicAdapter(fragment.getActivity(), rows);
            fragment.listView.setAdapter(fragment.topicAdapter);
        } else {
            fragment.topicAdapter.addAll(rows);
        }
        // Fewer rows than pageSize means the end: with 20 per page, 7 rows is the last page.
        // Clearing showFooter also stops ForumTopicScrollListener from loading more.
        if (rows.size() < fragment.pageSize && fragment.showFooter) {
            fragment.showFooter = false;
            fragment.listView.removeFooterView(fragment.footerView);
        }
        fragment.listView.setVisibility(View.VISIBLE);
    }
}
