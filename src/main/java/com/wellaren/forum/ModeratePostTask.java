/*
 * Runs one moderation call for a post off the main thread, keeps the result in a field, and
 * reports it on the main thread. A non-null topicId moves the post to that topic; otherwise the
 * approval is flipped according to post.isApproved. Success shows a toast and posts a
 * REFRESH_PAGE_COUNT event on the default EventBus. Failure shows the server's message or a
 * standard one.
 */
package com.wellaren.forum;

import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.EventMessage;
import com.wellaren.model.forum.ForumPost;
import com.wellaren.task.BackgroundTask;

import de.greenrobot.event.EventBus;

// Approves the post or takes its approval back (topicId null), or moves it to the topic; the page reloads.
final class ModeratePostTask extends BackgroundTask {
	final ForumThreadFragment fragment;
	private ForumPost post;
	private String topicId;
	/**
	 * Filled by doInBackground and read by onPostExecute, which ignores its own argument.
	 */
	private OperationResult<Void> result;

	public ModeratePostTask(ForumThreadFragment fragment, ForumPost post, String topicId) {
		this.fragment = fragment;
		this.post = post;
		this.topicId = topicId;
	}

	@Override
	protected final void onPreExecute() {
		ForumThreadFragment.showProgress(fragment);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Nothing is shown if the fragment left while the call ran.
		if (!fragment.isAdded()) {
			return;
		}
		ForumThreadFragment.hideProgress(fragment);
		if (this.result.success) {
			// post.isApproved still holds the state from before the call, so a post that was
			// approved gets the unapprove message.
			int msg = topicId != null ? R.string.move_post_success_msg : post.isApproved ? R.string.unapprove_post_success_msg : R.string.approve_post_success_msg;
			Toast.makeText(fragment.appContext, fragment.getString(msg), Toast.LENGTH_LONG).show();
			EventBus.getDefault().post(new EventMessage("REFRESH_PAGE_COUNT"));
		} else {
			String msg = fragment.getString(R.string.standard_error_message);
			// A null or empty server message falls back to the standard error text.
			if (this.result.message != null && this.result.message.length() > 0) {
				msg = this.result.message;
			}
			Toast.makeText(fragment.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected final Object doInBackground() {
		if (topicId != null) {
			result = fragment.appContext.forumManager.movePost(fragment.moduleId, post.id, topicId);
		} else {
			// mode 2 takes the approval back, mode 1 approves
			result = fragment.appContext.forumManager.approvePost(fragment.moduleId, post.id, post.isApproved ? 2 : 1);
		}
		// The result travels in the field, so the method returns null.
		return null;
	}
}
