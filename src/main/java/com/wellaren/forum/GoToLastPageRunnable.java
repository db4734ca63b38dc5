/*
 * Looks up the conversation fragment by its tag and moves its pager to index pageCount - 1. With 3
 * pages that is index 2.
 */
package com.wellaren.forum;

/** Turns the conversation to its last page. */
final class GoToLastPageRunnable implements Runnable {
	final ForumJsBridge bridge;

	GoToLastPageRunnable(ForumJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ConversationFragment conversation = (ConversationFragment) bridge.owner.getFragmentManager().findFragmentByTag("ConversationFragment");
		conversation.pager.setCurrentItem(conversation.pageCount - 1);
	}
}
