/*
 * Submits a report with a reason for one post in the background and tells the user by toast
 * whether it succeeded; no progress indicator is shown and the page is left unchanged.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;

final class ReportPostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private String postId;
	private String reason;
	private OperationResult<Void> result;

	public ReportPostTask(ForumThreadFragment fragment, String postId, String reason) {
		this.fragment = fragment;
		this.postId = postId;
		this.reason = reason;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Returns early when the fragment is detached, since the toast text comes from fragment
		// resources.
		if (!fragment.isAdded()) {
			return;
		}
		if (this.result.success == true) {
			Toast.makeText(fragment.appContext, fragment.getString(R.string.report_success_msg), Toast.LENGTH_LONG).show();
		} else {
			// A non-empty server message replaces the generic error text.
			String msg = fragment.getString(R.string.standard_error_message);
			if (this.result != null && this.result.message != null && this.result.message.length() > 0) {
				msg = this.result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.reportPost(fragment.moduleId, postId, reason);
		return null;
	}

}
