package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.event.ForumEvent;

import de.greenrobot.event.EventBus;

/** Superclass of the app's activities: the metadata's theme and action bar colour; child results go on the EventBus. */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ApplicationContext app = (ApplicationContext) getApplicationContext();
		app.themeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setActionBarColor(Color.parseColor(app.themeManager.theme.ActionBarBgColor));
	}

	public void setActionBarColor(int color) {
		getActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EventBus.getDefault().post(new ForumEvent(requestCode, resultCode));
	}
}
