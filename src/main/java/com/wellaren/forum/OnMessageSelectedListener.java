package com.wellaren.forum;

/** Implemented by the activity that hosts a ForumMessageBoxFragment. */
public interface OnMessageSelectedListener {
	/**
	 * Receives the module, box and message ids of the message the user picked.
	 */
	void onMessageSelected(long moduleId, String boxId, String messageId);
}
