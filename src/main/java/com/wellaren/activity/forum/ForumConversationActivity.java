package com.wellaren.activity.forum;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ConversationFragment;
import com.wellaren.forum.ConversationSelectedListener;
import com.wellaren.forum.ForumConversationBoxFragment;

/** The signed-in user's conversations; with "ARG_CONVERSATION_ID" that conversation, page by page. */
public class ForumConversationActivity extends ForumFrameActivity implements ConversationSelectedListener {

	@Override
	Fragment createFragment() {
		return getIntent().hasExtra("ARG_CONVERSATION_ID") ? new ConversationFragment() : new ForumConversationBoxFragment();
	}

	@Override
	public void onConversationSelected(long moduleId, String conversationId) {
		Intent intent = new Intent(this, ForumConversationActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_CONVERSATION_ID", conversationId);
		startActivity(intent);
	}
}
