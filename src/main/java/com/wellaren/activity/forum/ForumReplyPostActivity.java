package com.wellaren.activity.forum;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.wellaren.manager.OperationResult;

/**
 * Writes a reply to the topic "ARG_TOPIC_ID" of "ARG_FORUM_ID" ("ARG_QUOTE": the quoted post), or edits the post
 * "ARG_POST_ID" ("ARG_IS_EDIT_MODE"); a reply ends with the forum's signature; result 1 once saved.
 */
public class ForumReplyPostActivity extends ForumComposeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipientsView.setVisibility(View.GONE);
		subjectView.setVisibility(View.GONE);
		if (getIntent().getBooleanExtra("ARG_IS_EDIT_MODE", false)) {
			new EditPostLoadTask(this).execute();
		} else if (savedInstanceState == null) {
			bodyView.setText(getIntent().getStringExtra("ARG_QUOTE"));
		}
	}

	@Override
	OperationResult<String> send() {
		String body = bodyView.getText().toString().trim();
		if (getIntent().getBooleanExtra("ARG_IS_EDIT_MODE", false)) {
			OperationResult<Void> result = appContext.forumManager.editPost(moduleId, getIntent().getStringExtra("ARG_POST_ID"), null, body);
			return new OperationResult<String>(result.success, result.message, null);
		}
		String signature = PreferenceManager.getDefaultSharedPreferences(this).getString("FORUM_SETTINGS_SIGNATURE_" + moduleId, "");
		if (signature.length() > 0) {
			body += "\n\n" + signature;
		}
		return appContext.forumManager.replyPost(moduleId, getIntent().getStringExtra("ARG_FORUM_ID"), getIntent().getStringExtra("ARG_TOPIC_ID"), "", body);
	}
}
