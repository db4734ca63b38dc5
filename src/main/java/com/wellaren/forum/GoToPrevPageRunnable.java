/*
 * Moves the conversation pager to one before the bridge owner's position. From index 0 that asks
 * for -1, which ViewPager clamps to 0.
 */
package com.wellaren.forum;

/** Turns the conversation to the previous page. */
final class GoToPrevPageRunnable implements Runnable {
	final ForumJsBridge bridge;

	GoToPrevPageRunnable(ForumJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ConversationFragment conversation = (ConversationFragment) bridge.owner.getFragmentManager().findFragmentByTag("ConversationFragment");
		conversation.pager.setCurrentItem(bridge.owner.position - 1);
	}
}
