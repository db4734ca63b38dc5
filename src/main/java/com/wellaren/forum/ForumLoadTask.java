/*
 * Background task that makes sure the forum list is loaded and then fills the browse fragment's
 * list. doInBackground fetches only when no forums are cached, connecting first, loading the
 * config if it is absent, then loading the forums. onPostExecute rebuilds displayedForums from the
 * current forum and the children of parentForumId, sets a new adapter and switches between the
 * list and the empty view. onPreExecute starts the fragment's refresh indicator and onPostExecute
 * always stops it. The task both reads and writes the fragment's fields.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumItem;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;

final class ForumLoadTask extends BackgroundTask {

	final ForumBrowseFragment owner;

	private ForumLoadTask(ForumBrowseFragment fragment) {
		super();
		owner = fragment;
	}

	/**
	 * Returns false on any exception and true otherwise, including when cached forums make the
	 * fetch unnecessary.
	 */
	private Boolean syncForumData() {
		try {
			if (owner.forumData.forums == null || owner.forumData.forums.size() == 0) {
				// The connect call comes first because the config and forum loads that follow use
				// the same module id.
				owner.appContext.forumManager.connect(owner.moduleId);
				if (owner.forumData.config == null) {
					owner.appContext.forumManager.loadForumConfig(owner.moduleId);
				}

				owner.appContext.forumManager.loadForums(owner.moduleId);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}

	@Override
	protected final void onPostExecute(final Object pass) {
		// A null result is treated the same as a failed load.
		boolean result = false;
		if (pass != null) {
			result = (Boolean) pass;
		}

		if (result) {
			try {
				// The list is reused and cleared, so running the task again does not duplicate
				// entries.
				if (owner.displayedForums == null) {
					owner.displayedForums = new ArrayList<ForumItem>();
				} else {
					owner.displayedForums.clear();
				}
				// A current forum that is not a category is listed first, above its own children.
				if (owner.currentForum != null && !owner.currentForum.isCategory) {
					owner.displayedForums.add(owner.currentForum);
				}
				for (final ForumItem item : owner.forumData.forums) {
					// If forum is child of the selected forum, add to list
					if (item.parentId.equals(owner.parentForumId)) {
						owner.displayedForums.add(item);
					}
				}

				// Nothing hangs under the root id: take the parent id of the
				// first forum whose parent is not in the list
				if (owner.parentForumId.equals("-1") && owner.forumData.forums.size() > 0 && owner.displayedForums.size() == 0) {
					// Example: forums 10 and 11 both have parentId "5", and no forum has id "5".
					// Nothing is listed under "-1", and forum 10's parent is absent from the list,
					// so parentForumId becomes "5" and both 10 and 11 are shown. The fragment
					// keeps this new parentForumId.
					for (final ForumItem item : owner.forumData.forums) {
						boolean isChild = false;
						for (final ForumItem item2 : owner.forumData.forums) {
							if (item.parentId.equals(item2.id)) {
								isChild = true;
								break;
							}
						}
						if (!isChild) {
							owner.parentForumId = item.parentId;
							for (final ForumItem item2 : owner.forumData.forums) {
								if (item2.parentId.equals(owner.parentForumId)) {
									owner.displayedForums.add(item2);
								}
							}
							break;
						}
					}
				}

				// A new adapter is built on each run, bound to the refilled displayedForums list.
				owner.adapter = new ForumBrowseAdapter(
						owner, owner.appContext,
						owner.displayedForums);
				owner.listView.setAdapter(owner.adapter);

				if (null != owner.adapter && owner.adapter.getCount() != 0) {
					owner.emptyView.setVisibility(View.GONE);
					owner.listView.setVisibility(View.VISIBLE);
				} else {
					owner.emptyView.setVisibility(View.VISIBLE);
					owner.listView.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				// An error while building the list hides the list, shows the empty view and
				// reports a generic error toast.
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.listView.setVisibility(View.GONE);
				Toast.makeText(owner.getActivity(),
						owner.getString(R.string.standard_error_message),
						Toast.LENGTH_LONG).show();
			}
		} else {
			owner.emptyView.setVisibility(View.VISIBLE);
			owner.listView.setVisibility(View.GONE);
			Toast.makeText(owner.getActivity(),
					owner.getString(R.string.standard_error_message),
					Toast.LENGTH_LONG).show();
		}
		// Runs on the success, error and failure paths alike, so the refresh indicator always
		// stops.
		owner.stopRefreshing();
	}

	@Override
	protected final void onPreExecute() {
		owner.emptyView.setVisibility(View.GONE);
		owner.startRefreshing();
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final Object doInBackground() {
		return syncForumData();
	}

	/**
	 * Delegates to the private constructor; the byte argument is ignored.
	 */
	ForumLoadTask(ForumBrowseFragment fragment, byte unused) {
		this(fragment);
	}
}
