/*
 * Opens the module's sign-in screen when the forum manager reports no sign-in. Otherwise it opens
 * the new topic screen for this board.
 */
package com.wellaren.forum;

import android.content.Intent;

import com.wellaren.activity.forum.ForumNewTopicActivity;
import com.wellaren.activity.forum.ForumSignInActivity;

/** The topic list's write button: a new topic in the board, or sign in first. */
final class FabClickListener implements android.view.View.OnClickListener {
	final ForumTopicFragment fragment;

	FabClickListener(ForumTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(android.view.View view) {
		if (!fragment.forumManager.isSignedIn()) {
			Intent intent = new Intent(fragment.appContext, ForumSignInActivity.class);
			intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
			fragment.appContext.startActivity(intent);
		} else {
			Intent intent = new Intent(fragment.appContext, ForumNewTopicActivity.class);
			intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
			intent.putExtra("ARG_FORUM_ID", fragment.forumId);
			// Started through the activity with request code 4, so the outcome reaches the
			// activity's onActivityResult.
			fragment.getActivity().startActivityForResult(intent, 4);
		}
	}
}
