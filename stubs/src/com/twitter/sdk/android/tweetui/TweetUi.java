// Stand-in for TweetUi: the kit whose timelines read tweets through TwitterCore.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
	static TweetUi instance;
	TwitterCore core;

	@Override
	public void init(Context context) {
		core = TwitterCore.getInstance();
		instance = this;
	}
}
