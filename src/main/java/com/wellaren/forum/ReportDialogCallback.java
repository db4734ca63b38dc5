package com.wellaren.forum;

import com.afollestad.materialdialogs.j;

// Sends the report typed in the report dialog.
final class ReportDialogCallback extends j.ButtonCallback {
	final ReportDialogRunnable dialogRunnable;

	ReportDialogCallback(ReportDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onPositive(j dialog) {
		new ReportSubmitRunnable(this, dialog).run();
	}
}
