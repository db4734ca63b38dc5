package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.context.DisplayMode;
import com.wellaren.forum.ForumThreadFragment;
import com.wellaren.forum.ForumTopicFragment;
import com.wellaren.forum.ForumTopicListener;

/** The topics of the forum "ARG_MODULE_ID" that match "ARG_SEARCH_QUERY"; a tap opens the topic. */
public class ForumSearchActivity extends ForumFrameActivity implements ForumTopicListener {

	@Override
	Fragment createFragment() {
		getIntent().putExtra("ARG_DISPLAY_MODE", DisplayMode.Search);
		return new ForumTopicFragment();
	}

	@Override
	public void onTopicSelected(long moduleId, String forumId, String topicId) {
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", moduleId);
		arguments.putString("ARG_FORUM_ID", forumId);
		arguments.putString("ARG_TOPIC_ID", topicId);
		show(new ForumThreadFragment(), arguments);
	}
}
