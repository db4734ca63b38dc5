package com.wellaren.activity.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;

/** Signs in (or up); on success the screen reports 1 and closes, else it shows the forum's message. */
final class SignInTask extends BackgroundTask {
	final ForumSignInActivity activity;

	SignInTask(ForumSignInActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() {
		return activity.signIn();
	}

	@Override
	protected void onPostExecute(Object value) {
		OperationResult<?> result = (OperationResult<?>) value;
		if (result.success) {
			activity.setResult(1);
			activity.finish();
			return;
		}
		activity.button.setEnabled(true);
		Toast.makeText(activity, result.message != null ? result.message : activity.getString(R.string.standard_error_message),
				Toast.LENGTH_LONG).show();
	}
}
