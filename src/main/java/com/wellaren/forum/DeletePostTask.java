/*
 * Toggles a post's deleted state on the server from a background thread, then flips the local flag
 * and reports the outcome by toast. The post's isDeleted flag is read in doInBackground to pick
 * the request code. It is read again in onPostExecute to pick the message before it is flipped, so
 * it must not change between the two steps.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.EventMessage;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

final class DeletePostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private ForumPost post;
	private OperationResult<Void> result;

	public DeletePostTask(ForumThreadFragment fragment, ForumPost post) {
		this.fragment = fragment;
		this.post = post;
	}

	@Override
	protected final void onPreExecute() {
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onCancelled() {

	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			ForumThreadFragment.hideProgress(fragment);

			// A null result counts as success, so the local flag is still flipped and the
			// REFRESH_PAGE_COUNT event is still posted on the default bus.
			if (this.result == null || this.result.success) {
				if (post.isDeleted) {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.undelete_post_success_msg), Toast.LENGTH_LONG).show();
					post.isDeleted = false;
				} else {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.delete_post_success_msg), Toast.LENGTH_LONG).show();
					post.isDeleted = true;
				}

				EventBus.getDefault().post(new EventMessage("REFRESH_PAGE_COUNT"));
			} else {
				String msg = fragment.getString(R.string.standard_error_message);
				// Uses the server's message only when it is present and non-empty; otherwise the
				// generic error text stays.
				if (this.result != null && this.result.message != null && this.result.message.length() > 0) {
					msg = this.result.message;
				}
				Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception while updating the UI is logged and shown as the generic error instead
			// of propagating.
			ErrorLogger.log(e);
			Toast.makeText(fragment.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		// Sends 2 when the post is already flagged deleted and 1 otherwise; the flag itself is
		// changed only later, in onPostExecute.
		if (post.isDeleted) {
			result = fragment.appContext.forumManager.deletePost(fragment.moduleId, post.id, 2);
		} else {
			result = fragment.appContext.forumManager.deletePost(fragment.moduleId, post.id, 1);
		}
		return null;
	}
}
