package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumPeopleFragment;

/** The forum's people online. */
public class ForumPeopleActivity extends ForumFrameActivity {

	@Override
	Fragment createFragment() {
		return new ForumPeopleFragment();
	}
}
