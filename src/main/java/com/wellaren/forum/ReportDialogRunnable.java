/*
 * Opens a dark-themed report dialog for a post, but only if the fragment can still find that post
 * by id. The confirm callback gets this runnable to reach the fragment and the post id.
 */
package com.wellaren.forum;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.apps.bnaise.R;

final class ReportDialogRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	ReportDialogRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	public final void run() {
		// An unknown post id ends here without showing a dialog.
		if (fragment.findPost(postId) == null) {
			return;
		}
		new MaterialDialog.Builder(fragment.getActivity()).title(R.string.report)
				.customView(R.layout.forum_report_dialog_edittext).positiveText()
				.callback(new ReportDialogCallback(this)).negativeText()
				.theme(Theme.DARK).show();
	}
}
