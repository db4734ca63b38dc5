// Stand-in for TweetUi (obfuscated com.twitter.sdk.android.tweetui.bc): the kit whose timelines read tweets through TwitterCore.
package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.aa;

import io.fabric.sdk.android.Kit;

public class bc extends Kit {
	static bc instance;
	aa core;

	@Override
	public void init(Context context) {
		core = aa.getInstance();
		instance = this;
	}
}
