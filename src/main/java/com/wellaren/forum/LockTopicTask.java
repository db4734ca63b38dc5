/*
 * Locks or unlocks a topic through the forum manager on a background thread, showing progress
 * while the request runs and a toast when it ends. The fragment topic's closed flag picks the
 * request mode before the call. After a successful call, the same flag picks the message and is
 * set to its opposite.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;


final class LockTopicTask extends BackgroundTask {
	/**
	 * Filled by doInBackground and consumed by onPostExecute.
	 */
	private OperationResult<Void> result;
	final ForumThreadFragment fragment;
	private String topicId;

	public LockTopicTask(ForumThreadFragment fragment, String topicId) {
		this.fragment = fragment;

		this.topicId = topicId;
	}

	@Override
	protected final void onPreExecute() {
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object o) {
		try {
			ForumThreadFragment.hideProgress(fragment);

			// A null result skips this branch and is handled as success.
			if (result != null && result.success != true) {
				String errorMsg = fragment.getString(R.string.standard_error_message);

				if (result != null && result.message != null && result.message.length() > 0) {
					errorMsg = result.message;
				}

				Toast.makeText(fragment.appContext, errorMsg, Toast.LENGTH_LONG).show();
			} else {
				// Read after the request, so true means the topic was just unlocked. The new value
				// is written to the fragment's own topic rather than to the shared forum state.
				if (fragment.topic.isClosed) {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.unlock_success_msg), Toast.LENGTH_LONG).show();
					fragment.topic.isClosed = false;
				} else {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.lock_success_msg), Toast.LENGTH_LONG).show();
					fragment.topic.isClosed = true;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(fragment.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		// mode 2 reverts the current state, mode 1 applies it
		if (fragment.topic.isClosed) {
			result = fragment.appContext.forumManager.setTopicLocked(fragment.moduleId, topicId, 2);
		} else {
			result = fragment.appContext.forumManager.setTopicLocked(fragment.moduleId, topicId, 1);
		}

		return null;
	}

	@Override
	protected final void onCancelled() {
	}
}
