package com.wellaren.forum;

import android.text.TextUtils;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.diagnostics.ExceptionLogger;
import com.wellaren.manager.ForumResult;
import com.wellaren.task.BackgroundTask;

final class ToggleSubscriptionTask extends BackgroundTask {
	final TopicDetailFragment fragment;

	ToggleSubscriptionTask(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	private ForumResult toggleSubscription() {
		ForumResult result;

		try {
			if (fragment.topicState.subscribed) {
				fragment.topicState.subscribed = false;
				result = fragment.appContext.forumManager.unsubscribeTopic(this.fragment.topicId, fragment.topicState.topicKey);
			} else {
				fragment.topicState.subscribed = true;
				result = fragment.appContext.forumManager.subscribeTopic(this.fragment.topicId, fragment.topicState.topicKey);
			}

		} catch (Exception e) {
			ExceptionLogger.log(e);
			result = null;
		}

		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		TopicDetailFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object o) {
		ForumResult result = (ForumResult) o;
		TopicDetailFragment.hideProgress(fragment);

		if (result != null && result.success == true) {
			return;
		}

		if (result != null && !TextUtils.isEmpty(result.message)) {
			Toast.makeText(fragment.getActivity(), result.message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.standard_error_message),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		return this.toggleSubscription();
	}
}
