/*
 * Maps the tapped dialog row to the action name at the same index and runs the matching method on
 * the bridge's owner for the post.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

import java.util.List;

/** Carries out the action picked in a conversation message's menu. */
final class ContextMenuClickListener implements DialogInterface.OnClickListener {
	final ForumJsBridge bridge;
	final List<String> actions;
	final String postId;

	ContextMenuClickListener(ForumJsBridge bridge, List<String> actions, String postId) {
		this.bridge = bridge;
		this.actions = actions;
		this.postId = postId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// actions must list the names in the dialog's row order; names other than the three below
		// are ignored.
		String action = actions.get(which);
		if (action.equals("REPLY_WITH_QUOTE")) {
			bridge.owner.replyWithQuote(postId);
		} else if (action.equals("COPY_POST_CONTENT")) {
			bridge.owner.copyPostContent(postId);
		} else if (action.equals("VIEW_AUTHOR_PROFILE")) {
			bridge.owner.viewAuthorProfile(postId);
		}
	}
}
