/*
 * Refreshes the forum module and loads its user info off the UI thread. Then, if the fragment is
 * still added, it builds and shows the account and forum cards and hides progress.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/** Brings the forum session up to date (settings, sign-in with the kept credentials, user) and shows the account tab's cards. */
final class AccountLoadTask extends BackgroundTask {
	final ForumAccountFragment fragment;

	AccountLoadTask(ForumAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.showProgress();
	}

	@Override
	protected Object doInBackground() {
		try {
			fragment.appContext.forumManager.refreshModule(fragment.moduleId);
			fragment.appContext.forumManager.loadUserInfo(fragment.moduleId);
			// The Boolean tells onPostExecute whether both calls finished; a failure in either one
			// gives false.
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!fragment.isAdded()) {
			return;
		}
		// A failure only adds an error toast; the cards are still built from whatever the manager
		// holds.
		if (!(Boolean) result) {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
		}
		ForumAccountCard accountCard = new ForumAccountCard(fragment, fragment.appContext);
		accountCard.init();
		fragment.accountCard.setCard(accountCard);
		fragment.accountCard.setVisibility(View.VISIBLE);
		AccountForumCard forumCard = new AccountForumCard(fragment, fragment.appContext);
		forumCard.init();
		fragment.forumCard.setCard(forumCard);
		fragment.forumCard.setVisibility(View.VISIBLE);
		fragment.hideProgress();
	}
}
