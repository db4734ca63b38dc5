/*
 * Handles taps on the chat list. It records the topic in the shared forum state, builds a
 * ForumThreadFragment with the module, forum and topic ids, and swaps it into the chat frame.
 */
package com.wellaren.fragment.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumTopic;
import com.wellaren.forum.ForumThreadFragment;

/** Opens the picked chat topic's thread over the chat; Back returns to it. */
final class ForumTopicItemClickListener implements AdapterView.OnItemClickListener {
    final ForumChatFragment fragment;

    ForumTopicItemClickListener(ForumChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the adapter's rows belong to the footer, which has no topic.
        if (position >= fragment.topicAdapter.getCount()) {
            return;
        }
        ForumTopic topic = fragment.topicAdapter.getItem(position);
        // Set before the transaction, so the topic is in place by the time the thread fragment
        // starts.
        fragment.applicationContext.forumState.selectedTopic = topic;
        ForumThreadFragment thread = new ForumThreadFragment();
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", fragment.moduleId);
        args.putString("ARG_FORUM_ID", topic.forumId);
        args.putString("ARG_TOPIC_ID", topic.topicId);
        thread.setArguments(args);
        fragment.getFragmentManager().beginTransaction().replace(R.id.chat_frame, thread).addToBackStack(null).commit();
    }
}
