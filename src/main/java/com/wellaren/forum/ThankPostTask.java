/*
 * Sends thank_post for one post in the background while the thread's progress bar shows.
 * doInBackground keeps the result in a field, and onPostExecute reads it to update the post in
 * place or to show a toast.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;

// Thanks the author for the post.
final class ThankPostTask extends BackgroundTask implements Runnable {
	final ForumThreadFragment fragment;
	private final String postId;
	private final ForumPost post;
	private OperationResult<Void> result;

	ThankPostTask(ForumThreadFragment fragment, String postId, ForumPost post) {
		this.fragment = fragment;
		this.postId = postId;
		this.post = post;
	}

	@Override
	public final void run() {
		// Running it starts the background task.
		execute();
	}

	@Override
	protected final void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.thankPost(fragment.moduleId, postId);
		return null;
	}

	@Override
	protected final void onPostExecute(Object o) {
		if (!fragment.isAdded()) {
			return;
		}
		if (result.success) {
			post.isThanked = true;
			// The post is updated locally and redrawn, not reloaded: a post with 3 thanks shows 4.
			post.thankCount++;
			fragment.refreshPostView(postId);
		} else {
			String msg = fragment.getString(R.string.standard_error_message);
			// The forum's own refusal text replaces the standard message when it is not empty.
			if (result.message != null && result.message.length() > 0) {
				msg = result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}
		fragment.progressBar.setVisibility(View.GONE);
	}
}
