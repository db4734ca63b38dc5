package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.apps.bnaise.R;
import com.wellaren.activity.BaseActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.OperationResult;

/** Signs in to the forum of "ARG_MODULE_ID" with a user name and password; result 1 once signed in. */
public class ForumSignInActivity extends BaseActivity implements View.OnClickListener {
	ApplicationContext appContext;
	long moduleId;
	EditText userNameView;
	EditText passwordView;
	EditText emailView;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		appContext = (ApplicationContext) getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		userNameView = (EditText) findViewById(R.id.sign_in_user_name);
		passwordView = (EditText) findViewById(R.id.sign_in_password);
		emailView = (EditText) findViewById(R.id.sign_in_email);
		button = (Button) findViewById(R.id.sign_in_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		button.setEnabled(false);
		new SignInTask(this).execute();
	}

	/** In the background; login works on the module's forum once getModule made it the current one. */
	OperationResult<?> signIn() {
		appContext.forumManager.getModule(moduleId);
		return appContext.forumManager.login(passwordView.getText().toString(), userNameView.getText().toString());
	}
}
