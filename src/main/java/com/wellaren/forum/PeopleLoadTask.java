/*
 * Loads one page of forum users for a ForumPeopleFragment in the background and merges it into the
 * fragment's list on the UI thread. onPreExecute marks the fragment as loading and shows progress
 * only while the list is empty. doInBackground asks the forum manager for page pageIndex+1.
 * onPostExecute then creates or extends the adapter, advances pageIndex, and updates the footer,
 * empty view and progress. The fragment's loading flag, pageIndex, hasMorePages and adapter are
 * shared state that this task reads and writes.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.model.forum.UserListResult;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.wellaren.manager.OperationResult;

final class PeopleLoadTask extends BackgroundTask {
	final ForumPeopleFragment fragment;
	
	private PeopleLoadTask(final ForumPeopleFragment paramFragment) {
		super();
		fragment = paramFragment;
	}
	
	/**
	 * This is the package-visible entry point; the byte argument is ignored and only selects this
	 * constructor over the private one.
	 */
	PeopleLoadTask(final ForumPeopleFragment paramFragment, byte unused) {
		this(paramFragment);
	}
	
	/**
	 * Returns null when the manager throws, and onPostExecute handles that the same way as a
	 * failed result.
	 */
	private OperationResult<UserListResult> loadPeople() {
		OperationResult<UserListResult> result = null;
		try {
			int page = fragment.pageIndex+1;
			result = fragment.appContext.forumManager.getUsers(fragment.moduleId, page, fragment.pageSize);
		} catch (Exception ex) {
			result = null;
			ErrorLogger.log(ex);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.emptyView.setVisibility(View.GONE);
		fragment.loading = true;
		// Progress is shown only for the first load; later page loads leave the existing rows on
		// screen.
		if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
			ForumPeopleFragment.showProgress(fragment);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Object result2) {
		OperationResult<UserListResult> localResult = (OperationResult<UserListResult>)result2;
		// All UI work is skipped once the fragment is detached, since its views and getString
		// would no longer be usable.
		if (fragment.isAdded()) {
			if (localResult != null && localResult.success && localResult.data != null && localResult.data.users != null && localResult.data.users.size() >= 0) {
			// pageIndex advances only on success, so a failed page is requested again with the
			// same number next time.
			fragment.pageIndex++;
			// setup adapter
			if (fragment.adapter == null) {
				if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
					fragment.adapter = new ForumPeopleAdapter(fragment, fragment.appContext, localResult.data.users, R.layout.forum_people_card_dark);
				else
					fragment.adapter = new ForumPeopleAdapter(fragment, fragment.appContext, localResult.data.users, R.layout.forum_people_card_light);
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.addAll(localResult.data.users);
				if (fragment.listView.getAdapter() == null)
					fragment.listView.setAdapter(fragment.adapter);
			}
			
			// A short page ends paging: with pageSize 20, a page of 12 users clears hasMorePages,
			// and the footer is then removed.
			if (localResult.data.users.size() < fragment.pageSize) {
				ForumPeopleFragment.clearHasMorePages(fragment);
			}
			
			if (!fragment.hasMorePages) {
				fragment.listView.removeFooterView(fragment.footerView);
			}

			if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
			// empty
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
			} else {
				// not empty
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.emptyView.setVisibility(View.GONE);
			}

			// scroll to top
			if (fragment.pageIndex == 0) {
				// After the increment above, this branch runs only when pageIndex was -1 before
				// the load.
				fragment.listView.setSelectionAfterHeaderView();
			}
			
			fragment.loading = false;
			ForumPeopleFragment.hideProgress(fragment);
			} else {
				if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
					fragment.listView.setVisibility(View.GONE);
					fragment.emptyView.setVisibility(View.VISIBLE);
				}
				fragment.loading = false;
				// The server's message is preferred, and the generic error string is used when it
				// is missing or empty.
				String msg = "";
				if (localResult != null && localResult.message != null && localResult.message.length() > 0)
					msg = localResult.message;
				else
					msg = fragment.getString(R.string.standard_error_message);
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			
			ForumPeopleFragment.hideProgress(fragment);
		}
	}
	
	@Override
	protected void onCancelled() {
	}
	
	@Override
	protected Object doInBackground() {
		Object result = loadPeople();
		return result;
	}
}
