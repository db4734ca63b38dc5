package com.wellaren.forum;

import com.afollestad.materialdialogs.MaterialDialog;

// Saves the title typed in the edit title dialog.
final class EditTitleDialogCallback extends MaterialDialog.ButtonCallback {
	final EditTitleDialogRunnable dialogRunnable;

	EditTitleDialogCallback(EditTitleDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		// Runs at once inside the positive button's click, not posted for later.
		new EditTitleSubmitRunnable(this, dialog).run();
	}
}
