/*
 * Validates the edited title from the dialog. When it is not blank, starts an EditPostTask for the
 * post id held by the dialog runnable behind the callback.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apps.bnaise.R;

final class EditTitleSubmitRunnable implements Runnable {
	final EditTitleDialogCallback callback;
	final MaterialDialog dialog;

	EditTitleSubmitRunnable(EditTitleDialogCallback callback,
			MaterialDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	public final void run() {
		EditText editText = (EditText) dialog.findViewById(R.id.text);
		// Trimmed first, so input made only of spaces counts as empty and gets the required error
		// instead of a request.
		String text = editText.getText().toString().trim();

		if (TextUtils.isEmpty(text)) {
			editText.setError(callback.dialogRunnable.fragment.getString(R.string.required));
		} else {
			// Clears any error left from an earlier blank submit before the edit is sent.
			editText.setError(null);
			new EditPostTask(callback.dialogRunnable.fragment, callback.dialogRunnable.postId, text)
					.execute(new Void[0]);
		}
	}
}
