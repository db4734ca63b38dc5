package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.apps.bnaise.R;
import com.wellaren.activity.BaseActivity;

/** A forum screen: its fragment, given the intent's extras as arguments, in R.id.main_content_frame. */
abstract class ForumFrameActivity extends BaseActivity {

	abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			Fragment fragment = createFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment, fragment.getClass().getSimpleName()).commit();
			// Created now, the fragment makes its view when the activity starts, outside any transaction: a pager in it can add its pages
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/** Shows the next screen of this activity over the current one, which is hidden (its pager's pages can't be made again inside a transaction); Back returns. */
	void show(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.main_content_frame))
				.add(R.id.main_content_frame, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
