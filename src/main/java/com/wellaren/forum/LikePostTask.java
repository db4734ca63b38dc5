/*
 * Likes a post on the server in the background, then updates the cached post's like state and
 * count and re-renders only that post.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;

final class LikePostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private String postId;
	private OperationResult<Void> result;
	
	public LikePostTask(ForumThreadFragment fragment, String postId)
	{
		this.fragment = fragment;
		this.postId = postId;
	}

	@Override
	protected final void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!fragment.isAdded()) {
			return;
		}
		// On success the post is looked up again by id through the fragment, the like count rises
		// by one (4 becomes 5) and canLike is cleared so it cannot be liked twice.
		if (this.result.success) {
			ForumPost post = fragment.findPost(this.postId);
			post.canLike = false;
			post.isLiked = true;
			post.likeCount++;
			fragment.refreshPostView(post.id);
		} else {
			// A non-empty server message replaces the generic error text.
			String msg = fragment.getString(R.string.standard_error_message);
			if (this.result != null && this.result.message != null && this.result.message.length() > 0) {
				msg = this.result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}

		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.likePost(fragment.moduleId, postId);
		return null;
	}
}
