/*
 * Reacts only to the positive button by running ReportSubmitRunnable at once, on the calling
 * thread, with this callback and the dialog.
 */
package com.wellaren.forum;

import com.afollestad.materialdialogs.MaterialDialog;

// Sends the report typed in the report dialog.
final class ReportDialogCallback extends MaterialDialog.ButtonCallback {
	final ReportDialogRunnable dialogRunnable;

	ReportDialogCallback(ReportDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		new ReportSubmitRunnable(this, dialog).run();
	}
}
