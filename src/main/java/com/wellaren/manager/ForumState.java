package com.wellaren.manager;

import com.wellaren.data.forum.ForumTopic;
import com.wellaren.forum.model.ForumConversation;

/** What the forum screens hand on to each other: the picked topic row, the opened topic and conversation. */
public class ForumState {
	public ForumTopic selectedTopic;
	public com.wellaren.model.forum.ForumTopic currentTopic;
	/**
	 * A different class from selectedTopic's: the model's topic, not the data row.
	 */
	public ForumConversation currentConversation;
}
