/*
 * Loads the next page of forum conversations for ForumConversationBoxFragment in the background
 * and appends it to that fragment's list. The request asks for owner.pageNumber + 1 with
 * owner.pageSize items, and pageNumber only advances after a successful result, so a failed load
 * asks for the same page again. The first successful page creates the adapter using the theme's
 * card layout, and later pages are added to it. A short page ends paging and removes the list
 * footer. Both the success and failure paths clear loadingMore and hide the progress indicator.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.forum.model.ForumConversationPage;
import com.wellaren.manager.OperationResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

final class ConversationLoadTask extends BackgroundTask {
	final ForumConversationBoxFragment owner;
	ConversationLoadTask(ForumConversationBoxFragment forumConversationBoxFragment) {
		owner = forumConversationBoxFragment;
	}

	private OperationResult<ForumConversationPage> fetchConversations() {
		OperationResult<ForumConversationPage> result = null;

		try {
			// pageNumber holds the last page loaded, so the request is for the page after it.
			int pageNumber = owner.pageNumber + 1;

			result = owner.appContext.forumManager.getConversations(owner.moduleId, pageNumber, owner.pageSize);

		} catch (Exception ex) {
			// A failure returns null, which onPostExecute treats as an error.
			ErrorLogger.log(ex);
		}

		return result;
	}

	@Override
	protected final void onPreExecute() {
		owner.emptyView.setVisibility(View.GONE);
		owner.showProgress();
	}

	@Override
	protected final Object doInBackground() {
		return fetchConversations();
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		OperationResult<ForumConversationPage> convPage = (OperationResult<ForumConversationPage>) result;

		
		// Skipped when the fragment is no longer attached, since its views and getString would not
		// be usable.
		if (owner.isAdded()) {
			
			// An empty but successful list still takes this branch and advances pageNumber.
			if (convPage != null && convPage.success == true && convPage.data != null && convPage.data.conversations != null && convPage.data.conversations.size() >= 0) {	
	
				owner.pageNumber++;


				// The first page's list becomes the adapter's backing list, and the layout is
				// chosen by theme.
				if (owner.adapter == null) {
					if (owner.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
						owner.adapter = new ConversationAdapter(
								owner,
								owner.appContext,
								convPage.data.conversations,
								R.layout.forum_conversation_box_card_dark);
					} else {
						owner.adapter = new ConversationAdapter(
								owner,
								owner.appContext,
								convPage.data.conversations,
								R.layout.forum_conversation_box_card_light);
					}
					owner.listView.setAdapter(owner.adapter);
				} else {
					owner.adapter
							.addAll(convPage.data.conversations);
					// Reattaches the existing adapter if the list view lost it, for example after
					// its view was rebuilt.
					if (owner.listView.getAdapter() == null) {
						owner.listView.setAdapter(owner.adapter);
					}
				}
				// A page shorter than pageSize means the server has no more. For example, 7 items
				// with pageSize 20 ends paging.
				if (convPage.data.conversations.size() < owner.pageSize) {
					owner.hasMore = false;
				}
				if (!owner.hasMore) {
					owner.listView.removeFooterView(owner.footerView);
				}

				
				// Shows the empty view instead of the list when nothing has loaded at all.
				if (owner.adapter == null || owner.adapter.getCount() == 0) {
					owner.listView.setVisibility(View.GONE);
					owner.emptyView.setVisibility(View.VISIBLE);
				} else {
					owner.listView.setVisibility(View.VISIBLE);
					owner.emptyView.setVisibility(View.GONE);
				}

				if (owner.pageNumber == 0) {
					owner.listView.setSelectionAfterHeaderView();
				}

				owner.loadingMore = false;
				owner.hideProgress();
			}
			else
			{
				// On failure, items already shown stay visible. Only a list with no items switches
				// to the empty view.
				if (owner.adapter == null || owner.adapter.getCount() == 0) {
					owner.listView.setVisibility(View.GONE);
					owner.emptyView.setVisibility(View.VISIBLE);
				}
				owner.loadingMore = false;
				String message = null;
				// A message from the server is preferred; otherwise a generic error string is
				// shown.
				if (convPage != null && convPage.message != null && convPage.message.length() > 0) {
					message = convPage.message;
				} else {
					message = owner.getString(R.string.standard_error_message);
				}
				Toast.makeText(owner.getActivity(), message, Toast.LENGTH_LONG).show();
					
			}
			owner.hideProgress();
		}
		
		
	}
}
