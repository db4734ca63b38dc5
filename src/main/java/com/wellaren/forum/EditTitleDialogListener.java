package com.wellaren.forum;

import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apps.bnaise.R;

// Puts the cursor in the title field when the edit title dialog shows.
final class EditTitleDialogListener implements DialogInterface.OnShowListener {
	final EditTitleDialogRunnable dialogRunnable;

	EditTitleDialogListener(EditTitleDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	/**
	 * Only attach this to a MaterialDialog whose custom view holds R.id.text; otherwise the cast
	 * or the lookup throws.
	 */
	@Override
	public final void onShow(DialogInterface dialog) {
		((MaterialDialog) dialog).getCustomView().findViewById(R.id.text).requestFocus();
	}
}
