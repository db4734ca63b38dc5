package com.wellaren.forum;

import com.afollestad.materialdialogs.j;

// Saves the title typed in the edit title dialog.
final class EditTitleDialogCallback extends j.ButtonCallback {
	final EditTitleDialogRunnable dialogRunnable;

	EditTitleDialogCallback(EditTitleDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onPositive(j dialog) {
		new EditTitleSubmitRunnable(this, dialog).run();
	}
}
