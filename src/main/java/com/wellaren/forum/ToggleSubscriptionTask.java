/*
 * Subscribes to or unsubscribes from the fragment's topic in the background, flipping the topic's
 * subscribed flag before the request is sent. The result is returned from doInBackground into
 * onPostExecute. On failure, onPostExecute flips the flag back and shows an error toast if the
 * fragment is still attached.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;

final class ToggleSubscriptionTask extends BackgroundTask {
	final ForumThreadFragment fragment;

	ToggleSubscriptionTask(ForumThreadFragment fragment) {
		this.fragment = fragment;
	}

	private OperationResult<Void> toggleSubscription() {
		OperationResult<Void> result;

		try {
			// The flag is changed before the network call so local state already shows the
			// intended value; onPostExecute undoes it if the call fails.
			if (fragment.topic.subscribed) {
				fragment.topic.subscribed = false;
				result = fragment.appContext.forumManager.unsubscribeTopic(fragment.moduleId, fragment.topic.topicId);
			} else {
				fragment.topic.subscribed = true;
				result = fragment.appContext.forumManager.subscribeTopic(fragment.moduleId, fragment.topic.topicId);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			// An exception becomes a null result, which onPostExecute handles as a failure.
			result = null;
		}

		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object o) {
		OperationResult<Void> result = (OperationResult<Void>) o;
		ForumThreadFragment.hideProgress(fragment);

		if (result != null && result.success == true) {
			return;
		}

		// not changed on the forum: the topic keeps its state
		fragment.topic.subscribed = !fragment.topic.subscribed;
		// The flag is restored even when the fragment is detached, but the toast is skipped, since
		// getActivity and getString need an attached fragment.
		if (!fragment.isAdded()) {
			return;
		}

		// Prefers the forum's own message; a null result or empty message falls back to the
		// standard error text.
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
