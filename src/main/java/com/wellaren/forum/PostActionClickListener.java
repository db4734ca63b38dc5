/*
 * Maps the tapped row of a post's moderation menu to the matching action on the thread fragment.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

import java.util.List;

// Runs the moderation action picked for a post.
final class PostActionClickListener implements DialogInterface.OnClickListener {
	final ForumThreadFragment fragment;
	/**
	 * Holds the action names in the same order as the dialog rows, so which indexes it directly.
	 */
	private final List actions;
	private final String postId;

	PostActionClickListener(ForumThreadFragment fragment, List actions, String postId) {
		this.fragment = fragment;
		this.actions = actions;
		this.postId = postId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Putting the constant first means a null entry matches nothing, and names other than
		// these four also do nothing.
		if ("DELETE".equals(actions.get(which))) {
			ForumThreadFragment.confirmDeletePost(fragment, postId);
		} else if ("EDIT_TITLE".equals(actions.get(which))) {
			// Edit title is the one action built here, from the post found by its id, rather than
			// through a fragment helper.
			new EditTitleDialogRunnable(fragment, postId, fragment.findPost(postId)).run();
		} else if ("APPROVE".equals(actions.get(which))) {
			ForumThreadFragment.approvePost(fragment, postId);
		} else if ("MOVE".equals(actions.get(which))) {
			ForumThreadFragment.movePost(fragment, postId);
		}
	}
}
