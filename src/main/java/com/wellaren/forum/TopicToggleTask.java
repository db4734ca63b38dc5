/*
 * Toggles the subscription of one topic row in the ForumTopicFragment list. onPreExecute looks up
 * the row by position and cancels the task when the row is not a topic. doInBackground flips the
 * topic's isSubscribed flag at once and calls subscribe or unsubscribe on forumManager.
 * onPostExecute flips the flag back and shows an error when the call failed or threw.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.data.forum.ItemType;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

final class TopicToggleTask extends BackgroundTask
{
    final ForumTopicFragment    owner;
    private int                       position;
    private ForumTopic                topic;

    public TopicToggleTask(ForumTopicFragment fragment, int position)
    {
        this.owner = fragment;
        this.position = position;
    }

    private OperationResult toggleSubscribe()
    {
        OperationResult result = null;
        try {
            // The flag changes before the call, so the row shows the new state right away. A null
            // result from a caught exception counts as a failure in onPostExecute.
            if (topic.isSubscribed) {
                topic.isSubscribed = false;
                result = owner.appContext.forumManager.unsubscribeTopic(owner.moduleId, topic.topicId);
            } else {
                topic.isSubscribed = true;
                result = owner.appContext.forumManager.subscribeTopic(owner.moduleId, topic.topicId);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        ForumTopicFragment.showProgress(owner);
        try {
            topic = owner.adapter.getItem(position);
            if (topic == null || topic.itemType != ItemType.TOPIC) {
                asyncTask.cancel(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        OperationResult rs = (OperationResult) result;
        ForumTopicFragment.hideProgress(owner);
        // The adapter is refreshed even when the fragment is detached; only the toast depends on
        // isAdded. The forum's own message is shown when present, otherwise the standard error.
        if (rs == null || !rs.success) {
            // not changed on the forum: the topic keeps its state
            topic.isSubscribed = !topic.isSubscribed;
            owner.adapter.notifyDataSetChanged();
            if (!owner.isAdded())
                return;
            if (rs != null && !TextUtils.isEmpty(rs.message))
                Toast.makeText(owner.getActivity(), rs.message, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(owner.getActivity(), owner.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground()
    {
        return toggleSubscribe();
    }

}
