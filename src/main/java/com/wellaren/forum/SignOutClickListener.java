/*
 * Runs when the confirm dialog's button is pressed: it signs out of the module in the background
 * through ForumService.logout. Then, if the account fragment is still attached, it starts a
 * ModuleLoadTask on the tab fragment in the main content frame.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

import com.apps.bnaise.R;
import com.wellaren.task.BackgroundTask;

/** Signs out of the forum once confirmed, then loads the forum's tabs again (a guest's). */
final class SignOutClickListener extends BackgroundTask implements DialogInterface.OnClickListener {
	final ForumCardClickHandler handler;

	SignOutClickListener(ForumCardClickHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		execute();
	}

	@Override
	protected Object doInBackground() {
		return handler.card.owner.owner.appContext.forumManager.logout(handler.card.owner.owner.moduleId);
	}

	@Override
	protected void onPostExecute(Object result) {
		ForumAccountFragment fragment = handler.card.owner.owner;
		// Once the fragment is detached, nothing is reloaded.
		if (fragment.isAdded()) {
			new ModuleLoadTask((ForumTabFragment) fragment.getFragmentManager().findFragmentById(R.id.main_content_frame), (byte) 0).execute();
		}
	}
}
