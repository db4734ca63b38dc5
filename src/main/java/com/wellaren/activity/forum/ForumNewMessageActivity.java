package com.wellaren.activity.forum;

import android.os.Bundle;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;

/** Writes a private message; "ARG_USER_NAME" and "ARG_SUBJECT" fill in a reply. */
public class ForumNewMessageActivity extends ForumComposeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.new_message);
		recipientsView.setText(getIntent().getStringExtra("ARG_USER_NAME"));
		String subject = getIntent().getStringExtra("ARG_SUBJECT");
		if (subject != null) {
			subjectView.setText(subject.startsWith("Re: ") ? subject : "Re: " + subject);
		}
	}

	@Override
	OperationResult<String> send() {
		return appContext.forumManager.sendMessage(moduleId, recipients(), subjectView.getText().toString(), bodyView.getText().toString());
	}
}
