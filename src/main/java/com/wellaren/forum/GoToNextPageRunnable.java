/*
 * Moves the conversation pager to one past the bridge owner's position, the page that holds the
 * bridge. From page index 1 it goes to 2.
 */
package com.wellaren.forum;

/** Turns the conversation to the next page. */
final class GoToNextPageRunnable implements Runnable {
	final ForumJsBridge bridge;

	GoToNextPageRunnable(ForumJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ConversationFragment conversation = (ConversationFragment) bridge.owner.getFragmentManager().findFragmentByTag("ConversationFragment");
		conversation.pager.setCurrentItem(bridge.owner.position + 1);
	}
}
