package com.wellaren.forum;

/** Implemented by the activities that show topic lists: opens the picked topic (forumState.selectedTopic). */
public interface ForumTopicListener {
	/**
	 * Receives the module, board and topic ids of the picked topic.
	 */
	void onTopicSelected(long moduleId, String forumId, String topicId);
}
