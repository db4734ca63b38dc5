/*
 * Sends a new title for one post to the forum manager off the UI thread, with the fragment's
 * progress indicator shown during the request, and reports the result by toast.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;

final class EditPostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private String postId;
	private String title;
	private OperationResult<Void> result;

	public EditPostTask(ForumThreadFragment fragment, String postId, String title) {
		this.fragment = fragment;
		this.postId = postId;
		this.title = title;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPreExecute() {
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// All UI work is skipped once the fragment is detached, because getString and the
		// fragment's views need it attached.
		if (!fragment.isAdded()) {
			return;
		}
		ForumThreadFragment.hideProgress(fragment);
		// A null result is treated as success; on success the current topic is flagged for refresh
		// rather than the page being rebuilt here.
		if (this.result == null || this.result.success) {
			Toast.makeText(fragment.appContext, fragment.getString(R.string.edit), Toast.LENGTH_LONG).show();

			// Set Refresh
			fragment.appContext.forumState.currentTopic.needsRefresh = true;
		} else {
			String msg = fragment.getString(R.string.standard_error_message);
			if (this.result != null && this.result.message != null && this.result.message.length() > 0) {
				msg = this.result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.editPost(fragment.moduleId, postId, title, null);
		return null;
	}
}
