package com.wellaren.forum;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apps.bnaise.R;

// Moves the post to the topic whose id was typed in the move dialog.
final class MovePostDialogCallback extends MaterialDialog.ButtonCallback {
	final MovePostRunnable dialogRunnable;

	MovePostDialogCallback(MovePostRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		// The typed id is trimmed. An empty id is still not null, so the task moves the post
		// rather than approving it.
		String topicId = ((EditText) dialog.findViewById(R.id.text)).getText().toString().trim();
		new ModeratePostTask(dialogRunnable.fragment, dialogRunnable.fragment.findPost(dialogRunnable.postId), topicId).execute();
	}
}
