package com.wellaren.activity.forum;

import android.widget.Toast;

import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;

// Puts the post's text, as written, in the editor.
final class EditPostLoadTask extends BackgroundTask {
	final ForumReplyPostActivity activity;

	EditPostLoadTask(ForumReplyPostActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground() {
		return activity.appContext.forumManager.getRawPost(activity.moduleId, activity.getIntent().getStringExtra("ARG_POST_ID"));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object value) {
		OperationResult<ForumPost> result = (OperationResult<ForumPost>) value;
		if (result.success) {
			activity.bodyView.setText(result.data.content);
		} else {
			Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
		}
	}
}
