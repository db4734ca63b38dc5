/*
 * Signs in with the fragment's mode, client id and typed credentials off the UI thread while the
 * activity shows progress. On success the activity finishes with RESULT_OK; otherwise the
 * service's message is shown under the form.
 */
package com.wellaren.feeditem.auth;

import android.app.Activity;
import android.view.View;

import com.wellaren.manager.OperationResult;
import com.wellaren.stub.auth.SignInService;
import com.wellaren.task.BackgroundTask;

final class AuthSignInTask extends BackgroundTask {
	private final AuthCredentialsFragment fragment;
	private final Activity activity;
	private final SignInService service;
	private final String userName;
	private final String password;
	private OperationResult<Void> result;

	AuthSignInTask(AuthCredentialsFragment fragment, String userName, String password) {
		this.fragment = fragment;
		// Captured at construction, so the task keeps the activity even if the fragment detaches
		// later.
		this.activity = fragment.getActivity();
		this.service = new SignInService(fragment.getArguments());
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected final void onPreExecute() {
		((AuthProgressListener) activity).showProgress(true);
	}

	@Override
	protected final Object doInBackground() {
		result = service.signIn(fragment.mode, fragment.clientId, userName, password);
		return result;
	}

	@Override
	protected final void onPostExecute(Object o) {
		// Once the activity is destroyed nothing is touched, not even its progress indicator.
		if (activity.isDestroyed()) {
			return;
		}
		((AuthProgressListener) activity).showProgress(false);
		if (result.success) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			fragment.messageText.setText(result.message);
			fragment.messageText.setVisibility(View.VISIBLE);
		}
	}
}
