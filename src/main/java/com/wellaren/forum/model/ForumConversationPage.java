/*
 * Holds one page of conversations as ForumService.getConversations returns it.
 */
package com.wellaren.forum.model;

import java.util.List;

public class ForumConversationPage {
	public List<ForumConversation> conversations;
}
