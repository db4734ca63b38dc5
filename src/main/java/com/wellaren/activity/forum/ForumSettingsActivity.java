package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumSettingsFragment;

/** The settings of the forum of "ARG_MODULE_ID": the signature. */
public class ForumSettingsActivity extends ForumFrameActivity {

	@Override
	Fragment createFragment() {
		return new ForumSettingsFragment();
	}
}
