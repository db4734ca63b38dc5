package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;

/** Registers a user (name, password, email) with the forum of "ARG_MODULE_ID" and signs in; result 1 then. */
public class ForumSignUpActivity extends ForumSignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emailView.setVisibility(View.VISIBLE);
		button.setText(R.string.sign_up);
	}

	@Override
	OperationResult<?> signIn() {
		OperationResult<String> result = appContext.forumManager.register(moduleId, userNameView.getText().toString(),
				passwordView.getText().toString(), emailView.getText().toString());
		return result.success ? super.signIn() : result;
	}
}
