package com.wellaren.activity.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/** Sends what a compose screen holds; on success the screen reports 1 and closes, else it shows the forum's message. */
final class ComposeSendTask extends BackgroundTask {
	final ForumComposeActivity activity;

	ComposeSendTask(ForumComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() {
		try {
			return activity.send();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object value) {
		OperationResult<String> result = (OperationResult<String>) value;
		if (result != null && result.success) {
			activity.setResult(1);
			activity.finish();
			return;
		}
		activity.sendButton.setEnabled(true);
		String message = result != null && result.message != null && result.message.length() > 0 ? result.message
				: activity.getString(R.string.standard_error_message);
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
