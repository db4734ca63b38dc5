/*
 * Runs DeletePostTask for the post when the dialog's positive button is pressed; any other button
 * does nothing.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

import com.wellaren.model.forum.ForumPost;

// Deletes (or restores) the post once confirmed.
final class DeletePostDialogListener implements DialogInterface.OnClickListener {
	final ForumThreadFragment fragment;
	/**
	 * The post is fixed when the dialog's listener is built.
	 */
	private final ForumPost post;

	DeletePostDialogListener(ForumThreadFragment fragment, ForumPost post) {
		this.fragment = fragment;
		this.post = post;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			new DeletePostTask(fragment, post).execute();
		}
	}
}
