package com.wellaren.event;

/** A child activity's result, re-posted on the EventBus by the activity that started it. */
public class ForumEvent {
	/**
	 * The codes the child activity's result came with.
	 */
	public final int requestCode;
	public final int resultCode;

	public ForumEvent(int requestCode, int resultCode) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}
}
