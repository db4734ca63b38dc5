package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.EventMessage;
import com.wellaren.task.BackgroundTask;

import de.greenrobot.event.EventBus;

final class MovePostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private String postId;
	private String topicId;
	private OperationResult<Void> result;

	public MovePostTask(ForumThreadFragment fragment, String postId, String topicId) {
		this.fragment = fragment;
		this.postId = postId;
		this.topicId = topicId;
	}

	@Override
	protected final void onPreExecute() {
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object result) {
		ForumThreadFragment.hideProgress(fragment);
		if (this.result.success) {
			Toast.makeText(fragment.appContext, fragment.getString(R.string.move_post_success_msg), Toast.LENGTH_LONG).show();
			EventBus.getDefault().post(new EventMessage("REFRESH_PAGE_COUNT"));
		} else {
			String msg = fragment.getString(R.string.standard_error_message);
			if (this.result.message != null && this.result.message.length() > 0) {
				msg = this.result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		result = fragment.appContext.forumManager.movePost(fragment.moduleId, postId, topicId);
		return null;
	}
}
