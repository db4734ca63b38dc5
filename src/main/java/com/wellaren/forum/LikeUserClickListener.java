/*
 * Builds a profile intent for the tapped user and starts it from the thread fragment.
 */
package com.wellaren.forum;

import android.content.DialogInterface;
import android.content.Intent;

import com.wellaren.activity.forum.ForumProfileActivity;

import java.util.List;

// Opens the profile of the user picked from a post's likes or thanks.
final class LikeUserClickListener implements DialogInterface.OnClickListener {
	final ForumThreadFragment fragment;
	/**
	 * userIds and userNames are parallel lists. One dialog row index picks from both, so they must
	 * keep the same order and length.
	 */
	private final List userIds;
	private final List userNames;

	LikeUserClickListener(ForumThreadFragment fragment, List userIds, List userNames) {
		this.fragment = fragment;
		this.userIds = userIds;
		this.userNames = userNames;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.appContext, ForumProfileActivity.class);
		intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
		// The lists are raw, so each entry is cast to String when it is read.
		intent.putExtra("ARG_USER_NAME", (String) userNames.get(which));
		intent.putExtra("ARG_USER_ID", (String) userIds.get(which));
		fragment.startActivity(intent);
	}
}
