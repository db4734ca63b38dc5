package com.wellaren.forum;

import com.afollestad.materialdialogs.ai;
import com.afollestad.materialdialogs.o;
import com.apps.bnaise.R;

final class ReportDialogRunnable implements Runnable {
	final ForumThreadFragment fragment;
	final String postId;

	ReportDialogRunnable(ForumThreadFragment fragment, String postId) {
		this.fragment = fragment;
		this.postId = postId;
	}

	public final void run() {
		if (fragment.findPost(postId) == null) {
			return;
		}
		new o(fragment.getActivity()).a(R.string.report)
				.b(R.layout.forum_report_dialog_edittext).f()
				.a(new ReportDialogCallback(this)).g()
				.c(ai.b).j();
	}
}
