package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumStatisticsFragment;

/** The forum's statistics. */
public class ForumStatisticsActivity extends ForumFrameActivity {

	@Override
	Fragment createFragment() {
		return new ForumStatisticsFragment();
	}
}
