package com.wellaren.activity.forum;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.wellaren.manager.OperationResult;

/** A new topic in the board "ARG_FORUM_ID" (title and text required, the forum's signature at the end); result 1 once posted. */
public class ForumNewTopicActivity extends ForumComposeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipientsView.setVisibility(View.GONE);
	}

	@Override
	OperationResult<String> send() {
		String body = bodyView.getText().toString().trim();
		String signature = PreferenceManager.getDefaultSharedPreferences(this).getString("FORUM_SETTINGS_SIGNATURE_" + moduleId, "");
		if (signature.length() > 0) {
			body += "\n\n" + signature;
		}
		return appContext.forumManager.newTopic(moduleId, getIntent().getStringExtra("ARG_FORUM_ID"), subjectView.getText().toString().trim(), body);
	}
}
