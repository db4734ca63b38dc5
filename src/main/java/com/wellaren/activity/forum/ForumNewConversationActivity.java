package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;

import com.apps.bnaise.R;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.manager.OperationResult;
import com.wellaren.model.forum.ForumPost;

/** Starts a conversation ("ARG_USER_NAME": with that user), or with "ARG_CONVERSATION_ID" writes in it ("ARG_MESSAGE_ID": quoting that message). */
public class ForumNewConversationActivity extends ForumComposeActivity {
	private String conversationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversationId = getIntent().getStringExtra("ARG_CONVERSATION_ID");
		if (conversationId == null) {
			setTitle(R.string.new_conversation);
			recipientsView.setText(getIntent().getStringExtra("ARG_USER_NAME"));
			return;
		}
		setTitle(R.string.reply);
		recipientsView.setVisibility(View.GONE);
		subjectView.setVisibility(View.GONE);
		String messageId = getIntent().getStringExtra("ARG_MESSAGE_ID");
		ForumConversation conversation = appContext.forumState.currentConversation;
		if (messageId != null && conversation != null && conversation.posts != null) {
			for (ForumPost post : conversation.posts) {
				if (messageId.equals(post.id)) {
					bodyView.setText("[quote=" + post.authorName + "]" + post.content + "[/quote]\n");
					break;
				}
			}
		}
	}

	@Override
	OperationResult<String> send() {
		if (conversationId != null) {
			return appContext.forumManager.replyConversation(moduleId, conversationId, bodyView.getText().toString());
		}
		return appContext.forumManager.newConversation(moduleId, recipients(), subjectView.getText().toString(), bodyView.getText().toString());
	}
}
