package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumMessageBoxFragment;
import com.wellaren.forum.ForumMessageFragment;
import com.wellaren.forum.ForumUserMessagesFragment;
import com.wellaren.forum.OnMessageSelectedListener;

/** The signed-in user's private messages: the inbox (or the box "ARG_BOX_ID"), or with "ARG_USER_NAME" the user's messages as tabs; a picked message. */
public class ForumMessageActivity extends ForumFrameActivity implements OnMessageSelectedListener {

	@Override
	Fragment createFragment() {
		if (getIntent().hasExtra("ARG_USER_NAME")) {
			return new ForumUserMessagesFragment();
		}
		if (!getIntent().hasExtra("ARG_BOX_ID")) {
			getIntent().putExtra("ARG_BOX_ID", "INBOX");
		}
		return new ForumMessageBoxFragment();
	}

	@Override
	public void onMessageSelected(long moduleId, String boxId, String messageId) {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		args.putString("ARG_BOX_ID", boxId);
		args.putString("ARG_MESSAGE_ID", messageId);
		show(new ForumMessageFragment(), args);
	}
}
