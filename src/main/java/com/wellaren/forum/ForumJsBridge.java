/*
 * Receives calls from the page's script and turns them into fragment actions. Page navigation and
 * the go-to-page prompt are wrapped in runnables and posted with no delay to the fragment's
 * handler, so they run on the thread that created it. invokeContextMenu builds an action list for
 * one post and shows it in a dialog through the same handler. The theme and profile calls read
 * from or call into the fragment directly.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.apps.bnaise.R;

import java.util.ArrayList;
import java.util.List;

public final class ForumJsBridge {
	Context context;
	final ForumConversationFragment owner;

	ForumJsBridge(final ForumConversationFragment owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	@JavascriptInterface
	public final String getDisplayTheme() {
		// Gives the page the same PrimaryBgColor value the fragment uses to choose its own
		// background colors.
		return owner.appContext.themeManager.theme.PrimaryBgColor;
	}

	@JavascriptInterface
	public final void goToPageFirst() {
		GoToFirstPageRunnable runnable = new GoToFirstPageRunnable(this);
		// A zero delay still queues the runnable behind earlier work on the handler's thread
		// instead of running it on the caller's thread.
		owner.handler.postDelayed(runnable, 0);
	}

	@JavascriptInterface
	public final void goToPageLast() {
		GoToLastPageRunnable runnable = new GoToLastPageRunnable(this);
		owner.handler.postDelayed(runnable, 0);
	}

	@JavascriptInterface
	public final void goToPageNext() {
		GoToNextPageRunnable runnable = new GoToNextPageRunnable(this);
		owner.handler.postDelayed(runnable, 0);
	}

	@JavascriptInterface
	public final void goToPagePrev() {
		GoToPrevPageRunnable runnable = new GoToPrevPageRunnable(this);
		owner.handler.postDelayed(runnable, 0);
	}

	@JavascriptInterface
	public final void invokeContextMenu(String postId) {
		List<String> items = new ArrayList<String>();
		List<String> actions = new ArrayList<String>();

		//Check conversation replies
		if (!owner.conversation.isClosed) {
			items.add(owner.getResources().getString(R.string.reply_with_quote));
			actions.add("REPLY_WITH_QUOTE");
		}
		items.add(owner.getResources().getString(R.string.copy_post_content));
		actions.add("COPY_POST_CONTENT");
		items.add(owner.getResources().getString(R.string.view_author_profile));
		actions.add("VIEW_AUTHOR_PROFILE");

		String[] strItems = new String[items.size()];
		items.toArray(strItems);

		// The builder is filled on the calling thread; only create and show are posted to the
		// handler.
		final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		builder.setTitle(owner.getString(R.string.choose_an_action));
		builder.setItems(strItems, new ContextMenuClickListener(this, actions, postId));
		// the page's script calls in on the bridge's thread: the dialog is made and shown on the UI thread
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@JavascriptInterface
	public final void showGoToPage() {
		ShowGoToPageRunnable runnable = new ShowGoToPageRunnable(this);
		owner.handler.postDelayed(runnable, 0);
	}

	@JavascriptInterface
	public final void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public final void viewAuthorProfile(final String postId) {
		// Goes straight to the fragment without the handler; the fragment logs its own failures.
		owner.viewAuthorProfile(postId);
	}

}
