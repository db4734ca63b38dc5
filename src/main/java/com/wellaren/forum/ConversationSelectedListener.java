package com.wellaren.forum;

/** Implemented by the activity that hosts a ForumConversationBoxFragment. */
public interface ConversationSelectedListener {
	/**
	 * Receives the module id and the id of the conversation the user picked.
	 */
	void onConversationSelected(long moduleId, String conversationId);
}
