/*
 * Marks a topic as read on the forum in the background while the fragment's progress bar is
 * visible. On success, it updates the last loaded post and hands that post's id to the fragment's
 * updateReadState. On failure, it shows the manager's message or the standard error in a toast.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;

final class MarkPostReadTask extends BackgroundTask {
	private OperationResult<Void> result;
	final ForumThreadFragment fragment;
	private String topicId;

	public MarkPostReadTask(ForumThreadFragment fragment, String topicId) {
		this.fragment = fragment;

		this.topicId = topicId;
	}

	@Override
	protected final void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object o) {
		if (result.success) {
			// Only the last post in the fragment's list is changed; with five posts that is index
			// 4, so the list must hold at least one post.
			ForumPost lastPost = fragment.posts.get(fragment.posts.size() - 1);

			lastPost.read = true;
			// Counts this read as one more view locally, e.g. a view count of 10 becomes 11.
			lastPost.viewCount = lastPost.viewCount + 1;

			ForumThreadFragment.updateReadState(fragment, lastPost.id);
		} else {
			String errorMsg = fragment.getString(R.string.standard_error_message);

			if (result != null && result.message != null && result.message.length() > 0) {
				errorMsg = result.message;
			}

			Toast.makeText(fragment.appContext, errorMsg, Toast.LENGTH_LONG).show();
		}

		// Runs after either branch, so the bar is hidden on both success and failure.
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.markPostRead(fragment.moduleId, topicId);

		return null;
	}

	@Override
	protected final void onCancelled() {
	}
}
