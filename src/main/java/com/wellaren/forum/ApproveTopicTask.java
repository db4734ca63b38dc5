package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.diagnostics.ExceptionLogger;
import com.wellaren.manager.ModerationResult;
import com.wellaren.task.BackgroundTask;

import java.util.ArrayList;

final class ApproveTopicTask extends BackgroundTask {
	private ModerationResult result;
	final TopicDetailFragment fragment;
	private String topicId;

	public ApproveTopicTask(TopicDetailFragment fragment, String topicId) {
		this.fragment = fragment;

		this.topicId = topicId;
	}

	@Override
	protected final void onPreExecute() {
		TopicDetailFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object o) {
		TopicDetailFragment.hideProgress(fragment);

		try {
			if (result != null && result.success != true) {

				String errorMsg = fragment.getString(R.string.standard_error_message);

				if (result != null && result.message != null && result.message.length() > 0) {
					errorMsg = result.message;
				}

				Toast.makeText(fragment.appContext, errorMsg, Toast.LENGTH_LONG).show();
			} else {

				if (fragment.topicState.approved) {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.unapprove_success_msg), Toast.LENGTH_LONG).show();
					fragment.appContext.appData.topic.approved = false;
				} else {
					Toast.makeText(fragment.appContext, fragment.getString(R.string.approve_success_msg), Toast.LENGTH_LONG).show();
					fragment.appContext.appData.topic.approved = true;
				}
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
			Toast.makeText(fragment.appContext, R.string.standard_error_message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		ArrayList list = new ArrayList();
		list.add(topicId);

		// mode 2 reverts the current state, mode 1 applies it
		if (fragment.topicState.approved) {
			result = fragment.appContext.forumManager.setTopicApproved(fragment.topicId, topicId, 2);
		} else {
			result = fragment.appContext.forumManager.setTopicApproved(fragment.topicId, topicId, 1);
		}

		return null;
	}

	@Override
	protected final void onCancelled() {
	}
}
