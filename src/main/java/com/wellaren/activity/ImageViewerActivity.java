package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.apps.bnaise.R;
import com.wellaren.feeditem.ImageViewerFragment;

import java.util.List;

/** Pages through the images a post links to ("IMAGE_LINKS"), from "SELECTED_POSITION". */
public class ImageViewerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), getIntent()));
		pager.setCurrentItem(getIntent().getIntExtra("SELECTED_POSITION", 0));
	}

	// One ImageViewerFragment per link, with the cookies of the forum that serves the images.
	static final class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final Intent intent;
		private final List<String> links;

		ImagePagerAdapter(FragmentManager manager, Intent intent) {
			super(manager);
			this.intent = intent;
			this.links = intent.getStringArrayListExtra("IMAGE_LINKS");
		}

		@Override
		public Fragment getItem(int position) {
			Bundle arguments = new Bundle();
			arguments.putString("IMAGE_LINK", links.get(position));
			arguments.putString("COOKIE_STRING", intent.getStringExtra("COOKIE_STRING"));
			arguments.putString("COOKIE_DOMAIN", intent.getStringExtra("COOKIE_DOMAIN"));
			Fragment fragment = new ImageViewerFragment();
			fragment.setArguments(arguments);
			return fragment;
		}

		@Override
		public int getCount() {
			return links.size();
		}
	}
}
