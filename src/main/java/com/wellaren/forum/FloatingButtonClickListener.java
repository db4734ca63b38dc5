/*
 * Opens the reply screen for this thread's module, board and topic through the activity with
 * request code 6, so the activity receives the outcome.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.view.View;

import com.wellaren.activity.forum.ForumReplyPostActivity;

// The thread's button: reply to the topic.
final class FloatingButtonClickListener implements View.OnClickListener {
	final ForumThreadFragment fragment;

	FloatingButtonClickListener(ForumThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(fragment.appContext, ForumReplyPostActivity.class);
		intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
		intent.putExtra("ARG_FORUM_ID", fragment.forumId);
		intent.putExtra("ARG_TOPIC_ID", fragment.topicId);
		fragment.getActivity().startActivityForResult(intent, 6);
	}
}
