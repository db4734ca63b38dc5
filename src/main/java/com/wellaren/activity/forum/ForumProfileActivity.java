package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumThreadFragment;
import com.wellaren.forum.ForumTopicListener;
import com.wellaren.forum.ProfileTabsFragment;

/** A user's profile: info, topics started by the user, the user's replies; a picked topic opens its thread. */
public class ForumProfileActivity extends ForumFrameActivity implements ForumTopicListener {

	@Override
	Fragment createFragment() {
		return new ProfileTabsFragment();
	}

	@Override
	public void onTopicSelected(long moduleId, String forumId, String topicId) {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		args.putString("ARG_FORUM_ID", forumId);
		args.putString("ARG_TOPIC_ID", topicId);
		show(new ForumThreadFragment(), args);
	}
}
