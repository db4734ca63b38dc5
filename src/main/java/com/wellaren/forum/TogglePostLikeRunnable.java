/*
 * Chooses UnlikePostTask or LikePostTask by the post's isLiked flag at the moment it runs, then
 * starts that task. Both tasks get only the fragment and the post id.
 */
package com.wellaren.forum;

import com.wellaren.model.forum.ForumPost;

// Likes the post, or takes the like back.
final class TogglePostLikeRunnable implements Runnable {
	final ForumThreadFragment fragment;
	private final String postId;
	private final ForumPost post;

	TogglePostLikeRunnable(ForumThreadFragment fragment, String postId, ForumPost post) {
		this.fragment = fragment;
		this.postId = postId;
		this.post = post;
	}

	@Override
	public final void run() {
		if (post.isLiked) {
			new UnlikePostTask(fragment, postId).execute();
		} else {
			new LikePostTask(fragment, postId).execute();
		}
	}
}
