/*
 * Dispatches the action tapped in a post's context menu to the matching ForumThreadFragment
 * helper, passing the post id. The action list is in dialog row order, so which picks the action
 * name.
 */
package com.wellaren.forum;

import android.content.DialogInterface;

import java.util.List;

// Runs the action picked in a post's menu.
final class PostJsBridgeContextMenuClickListener implements DialogInterface.OnClickListener {
	final PostJsBridge bridge;
	private final List<String> actions;
	private final String postId;

	PostJsBridgeContextMenuClickListener(PostJsBridge bridge, List<String> actions, String postId) {
		this.bridge = bridge;
		this.actions = actions;
		this.postId = postId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ForumThreadFragment fragment = bridge.fragment;
		// Names are matched by string equality, and any name not listed falls to default and does
		// nothing.
		switch (actions.get(which)) {
			case "REPLY_WITH_QUOTE":
				ForumThreadFragment.quotePost(fragment, postId);
				break;
			case "EDIT_POST":
				ForumThreadFragment.editPost(fragment, postId);
				break;
			// Like and unlike both go to the one toggle helper.
			case "LIKE_POST":
			case "UNLIKE_POST":
				ForumThreadFragment.togglePostLike(fragment, postId);
				break;
			case "THANK":
				ForumThreadFragment.thankPost(fragment, postId);
				break;
			// Moderate hands the post to showPostActions instead of acting on it directly.
			case "MODERATE":
				ForumThreadFragment.showPostActions(fragment, postId);
				break;
			case "SHARE":
				ForumThreadFragment.sharePost(fragment, postId);
				break;
			case "SEND_AUTHOR_A_MESSAGE":
				ForumThreadFragment.sendMessage(fragment, postId);
				break;
			case "COPY_POST_CONTENT":
				ForumThreadFragment.copyPostText(fragment, postId);
				break;
			// Copying the content and copying the link are separate actions with their own
			// helpers.
			case "COPY_POST_URL":
				ForumThreadFragment.copyPostLink(fragment, postId);
				break;
			case "VIEW_AUTHOR_PROFILE":
				ForumThreadFragment.showUserProfile(fragment, postId);
				break;
			case "OPEN_IN_BROWSER":
				ForumThreadFragment.openPostInBrowser(fragment, postId);
				break;
			case "REPORT_POST":
				ForumThreadFragment.reportPost(fragment, postId);
				break;
			default:
				break;
		}
	}
}
