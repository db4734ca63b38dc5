/*
 * Looks the post up in the thread fragment, wraps its text in a quote tag and opens the reply
 * editor for the same module, forum and topic.
 */
package com.wellaren.forum;

import android.content.Intent;

import com.wellaren.activity.forum.ForumReplyPostActivity;
import com.wellaren.model.forum.ForumPost;

// Opens the reply editor with the post quoted.
final class QuotePostRunnable implements Runnable {
	final ForumThreadFragment fragment;
	private final String postId;

	QuotePostRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	public final void run() {
		ForumPost post = fragment.findPost(postId);
		Intent intent = new Intent(fragment.appContext, ForumReplyPostActivity.class);
		intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
		intent.putExtra("ARG_FORUM_ID", fragment.forumId);
		intent.putExtra("ARG_TOPIC_ID", fragment.topicId);
		// An author Ann with the text Hi gives [quote="Ann"]Hi[/quote] followed by a newline.
		intent.putExtra("ARG_QUOTE", "[quote=\"" + post.authorName + "\"]" + post.content + "[/quote]\n");
		// Started from the activity, so the result of request 6 goes back to the activity.
		fragment.getActivity().startActivityForResult(intent, 6);
	}
}
