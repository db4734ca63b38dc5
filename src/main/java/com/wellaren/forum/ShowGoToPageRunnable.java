/*
 * Finds the fragment tagged ConversationFragment through the bridge owner's fragment manager and
 * asks it to open its page dialog.
 */
package com.wellaren.forum;

/** Shows the conversation's page picker. */
final class ShowGoToPageRunnable implements Runnable {
	final ForumJsBridge bridge;

	ShowGoToPageRunnable(ForumJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		ConversationFragment conversation = (ConversationFragment) bridge.owner.getFragmentManager().findFragmentByTag("ConversationFragment");
		conversation.showPageDialog();
	}
}
