/*
 * Finds the conversation fragment by its tag through the bridge owner's fragment manager and sets
 * its pager to page index 0.
 */
package com.wellaren.forum;

/** Turns the conversation to its first page. */
final class GoToFirstPageRunnable implements Runnable {
	final ForumJsBridge bridge;

	GoToFirstPageRunnable(ForumJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ConversationFragment conversation = (ConversationFragment) bridge.owner.getFragmentManager().findFragmentByTag("ConversationFragment");
		conversation.pager.setCurrentItem(0);
	}
}
