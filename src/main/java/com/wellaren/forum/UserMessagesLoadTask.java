/*
 * Fetches one fixed batch of inbox messages for the fragment's module and publishes them to its
 * tabbed pager. The pre-execute step hides the empty view and shows the progress bar. The
 * background step only calls the forum manager. The post-execute step builds the adapter and
 * chooses which views to show, or shows an error toast, and then fades out the progress bar. It
 * writes straight into the fragment's package-visible fields.
 */
package com.wellaren.forum;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.List;

final class UserMessagesLoadTask extends BackgroundTask {

	final ForumUserMessagesFragment fragment;
	
	UserMessagesLoadTask(ForumUserMessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onCancelled() {
		
	}

	@Override
	protected void onPreExecute() {		
		// The empty message is hidden first, so it cannot show alongside the progress bar from an
		// earlier failed load.
		this.fragment.emptyView.setVisibility(View.GONE);
		try {		
			ProgressBar progressBar = (ProgressBar) this.fragment.getView()
					.findViewById(R.id.progress);

			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	protected Object doInBackground() {
		// The result may be null if the manager call threw.
		OperationResult<List<ForumMessage>> messageListResult = this.loadMessages();		
		return messageListResult;
	}

	@Override
	protected void onPostExecute(Object result) {
		OperationResult<List<ForumMessage>> messageListResult = (OperationResult<List<ForumMessage>>)result;
		// If the fragment was detached during the load, the result is dropped; getString and
		// getActivity would fail or return null on a detached fragment.
		if (!this.fragment.isAdded()){
			return;
		}
		
		// Success needs a non-null result with its success flag set and non-null data. An empty
		// list still gets an adapter, and a count of 0 then shows the empty view.
		if (messageListResult != null && messageListResult.success
				&& messageListResult.data != null) {
			this.fragment.messages = messageListResult.data;
			this.fragment.adapter = new MessagesPagerAdapter(this.fragment, this.fragment.getFragmentManager());
			this.fragment.viewPager.setAdapter(this.fragment.adapter);

			this.fragment.tabStrip.setViewPager(this.fragment.viewPager);
			
			if (this.fragment.adapter != null && this.fragment.adapter.getCount() != 0) {
				this.fragment.emptyView.setVisibility(View.GONE);
				this.fragment.viewPager.setVisibility(View.VISIBLE);
				this.fragment.tabStrip.setVisibility(View.VISIBLE);
			} else {
				this.fragment.emptyView.setVisibility(View.VISIBLE);
				this.fragment.viewPager.setVisibility(View.GONE);
				this.fragment.tabStrip.setVisibility(View.GONE);
			}
		} else {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.viewPager.setVisibility(View.GONE);
			this.fragment.tabStrip.setVisibility(View.GONE);
			// The server message is used only when it is non-null and non-empty. For example, a
			// null result or a message of "" shows the standard error string instead.
			String error = (messageListResult == null || messageListResult.message == null || messageListResult.message
					.length() <= 0) ? this.fragment.getString(R.string.standard_error_message) : messageListResult.message;
			Toast.makeText(this.fragment.getActivity(), error, Toast.LENGTH_LONG).show();
		}
		
		try {	
			// This runs after both branches, so the progress bar fades out on failure as well.
			if (this.fragment.getView() != null){
				ProgressBar progressBar = (ProgressBar) this.fragment.getView()
						.findViewById(R.id.progress);
				Animation anim = AnimationUtils.loadAnimation(
						this.fragment.getActivity(), R.anim.fade_out_fast);
				anim.setAnimationListener(new ProgressFadeOutListener(this.fragment, progressBar));
				progressBar.startAnimation(anim);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
	}	
	
	private OperationResult<List<ForumMessage>> loadMessages() {
		OperationResult<List<ForumMessage>> messageListResult = null;
		try {
			// The folder "INBOX" and the values 0 and 20 are passed as they stand. An exception is
			// logged and leaves the result null, which onPostExecute treats as a failure.
			messageListResult = this.fragment.appContext.forumManager.getMessages(this.fragment.moduleId, "INBOX", 0, 20);		
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		return messageListResult;
	}
}
