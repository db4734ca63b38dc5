/*
 * Fetches the next page of a message box off the UI thread and merges it into the owning
 * `ForumMessageBoxFragment`. `doInBackground` asks the forum manager for page `pageIndex + 1` of
 * size `pageSize`. On success, `onPostExecute` advances `pageIndex`, creates or extends the
 * adapter, clears the more-pages flag when the page comes back short, and switches between the
 * list and the empty view. On failure it toasts the error. The task reads and writes the
 * fragment's fields directly, so the fragment and the task share that state.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * Loads the next page of messages of a message box in the background.
 */
final class LoadMessagesTask extends BackgroundTask {
	final ForumMessageBoxFragment fragment;

	LoadMessagesTask(ForumMessageBoxFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Example: with `pageIndex` 0 and `pageSize` 20, page 1 of up to 20 messages is requested. Any
	 * exception is logged and null is returned, which `onPostExecute` treats as a failure.
	 */
	private OperationResult<java.util.List<ForumMessage>> loadMessages() {
		OperationResult<java.util.List<ForumMessage>> result = null;

		try {
			result = fragment.context.forumManager.getMessages(fragment.moduleId,
					fragment.boxId, fragment.pageIndex + 1,
					fragment.pageSize);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		// Hides the empty view and shows progress on the UI thread before the fetch starts.
		fragment.emptyView.setVisibility(View.GONE);
		ForumMessageBoxFragment.showProgress(fragment);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(final Object returnValue) {
		OperationResult<java.util.List<ForumMessage>> result = (OperationResult<java.util.List<ForumMessage>>) returnValue;

		// A detached fragment is skipped, since `getString` would throw and its views are gone.
		if (!fragment.isAdded()) {
			return;
		}

		if (result != null && result.success && result.data.size() >= 0) {
			// `pageIndex` advances only on success, so a failed load retries the same page next
			// time.
			fragment.pageIndex++;

			if (fragment.adapter == null) {
				if (fragment.context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
					fragment.adapter = new ForumMessageAdapter(
							fragment, fragment.context, result.data,
							R.layout.forum_message_box_card_dark);
				} else {
					fragment.adapter = new ForumMessageAdapter(
							fragment, fragment.context, result.data,
							R.layout.forum_message_box_card_light);
				}
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.addAll(result.data);
				if (fragment.listView.getAdapter() == null) {
					fragment.listView
							.setAdapter(fragment.adapter);
				}
			}

			// A short page ends paging. Example: with `pageSize` 20, a page of 7 messages clears
			// `hasMore` and the footer is removed.
			if (result.data.size() < fragment.pageSize) {
				ForumMessageBoxFragment.clearHasMore(fragment);
			}

			if (!fragment.hasMore) {
				fragment.listView.removeFooterView(fragment.footerView);
			}

			if (fragment.adapter != null
					&& fragment.adapter.getCount() != 0) {
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.emptyView.setVisibility(View.GONE);
			} else {
				fragment.listView.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
			}

			// Scrolls to just below the header only when `pageIndex` equals 0 after the increment
			// above.
			if (fragment.pageIndex == 0) {
				fragment.listView
						.setSelectionAfterHeaderView();
			}
			ForumMessageBoxFragment.clearLoadingMore(fragment);
			ForumMessageBoxFragment.hideProgress(fragment);
		} else {
			// On failure, rows already loaded stay visible; the empty view appears only when
			// nothing has been loaded.
			if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
				fragment.listView.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
			}
			ForumMessageBoxFragment.clearLoadingMore(fragment);
			// The server's message is shown when it is non-empty; otherwise the standard error
			// string is used.
			String error = result != null
					&& result.message != null
					&& result.message.length() > 0 ? result.message
					: fragment.getString(R.string.standard_error_message);
			Toast.makeText(fragment.getActivity(),
					error, Toast.LENGTH_LONG).show();
		}
		// Progress is hidden on both the success and the failure path.
		ForumMessageBoxFragment.hideProgress(fragment);
	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected Object doInBackground() {
		return loadMessages();
	}
}
