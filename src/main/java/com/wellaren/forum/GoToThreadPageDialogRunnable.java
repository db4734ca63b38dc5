/*
 * Builds a single-choice dialog that lists every page of the thread with its post range and checks
 * the current page. On a pick it dismisses the dialog and opens that page.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.apps.bnaise.R;

// Lets the reader pick a page of the thread.
final class GoToThreadPageDialogRunnable implements Runnable, DialogInterface.OnClickListener {
	final PostJsBridge bridge;

	GoToThreadPageDialogRunnable(PostJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ForumThreadFragment fragment = bridge.fragment;
		int postCount = fragment.topic.postCount;
		// The page count rounds up: 45 posts at 20 a page gives 44 / 20 + 1 = 3.
		CharSequence[] pages = new CharSequence[(postCount - 1) / fragment.pageSize + 1];
		for (int i = 0; i < pages.length; i++) {
			// Labels use one-based numbers and ranges, and the last range is clipped to the post
			// count: 1-20, 21-40, 41-45.
			pages[i] = fragment.getString(R.string.page) + " " + (i + 1) + " (" + (i * fragment.pageSize + 1) + "-"
					+ Math.min((i + 1) * fragment.pageSize, postCount) + ")";
		}
		new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.go_to)
				.setSingleChoiceItems(pages, fragment.position, this).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the zero-based row, the same index that goToPage takes.
		ForumThreadFragment.goToPage(bridge.fragment, which);
	}
}
