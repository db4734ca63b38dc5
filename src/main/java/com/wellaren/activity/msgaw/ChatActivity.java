/*
 * Shows the forum chat screen. It themes the window and action bar, then places a single
 * ForumChatFragment in the chat frame, passing on the module id, URI and title from the launching
 * intent. Any failure during setup is logged rather than thrown. The up button finishes the
 * activity when the back stack is empty and otherwise acts like back.
 */
package com.wellaren.activity.msgaw;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.apps.bnaise.R;
import com.wellaren.activity.BaseActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.forum.ForumChatFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;

public class ChatActivity extends BaseActivity {
	// Context
	private ApplicationContext app;

	private Long moduleId;
	private String uri;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Retrieve application context
			app = (ApplicationContext) getApplicationContext();

			// Hardware acceleration is requested as a window flag only on API 16 and above.
			if (Build.VERSION.SDK_INT >= 16) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

			// The theme is applied before super.onCreate and setContentView so that the inflated
			// views pick it up.
			app.themeManager.applyTheme(this);

			super.onCreate(savedInstanceState);

			setContentView(R.layout.chat_main);

			// Setup Action Bar
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setElevation(0);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);

			// The up arrow must contrast with the bar: a white contrast colour picks the white
			// arrow, and any other result picks the black one. In right-to-left layouts on API 17+
			// the forward arrow is used, so it still points toward the start edge.
			int foregroundColor = Color.parseColor(app.themeManager.theme.ActionBarBgColor);
			// Set Actionbar back button
			if (ColorUtils.getContrastColor(foregroundColor) == Color.WHITE) {
				if (Build.VERSION.SDK_INT >= 17 && app.isRtl) {
					actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_forward_white_24dp);
				}
				else {
					actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
				}
			}
			else {
				if (Build.VERSION.SDK_INT >= 17 && app.isRtl) {
					actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_forward_black_24dp);
				}
				else {
					actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
				}
			}

			int color = Color.parseColor(app.themeManager.theme.ActionBarBgColor);
			setActionBarColor(color);

			// Set Action Bar forground color
			try {
				// The title is wrapped in a span so its text takes the contrast colour of the bar
				// background.
				Spannable text = new SpannableString(getString(R.string.messages));
				text.setSpan(new ForegroundColorSpan(ColorUtils.getContrastColor(color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getSupportActionBar().setTitle(text);
			}
			catch (Exception ex) {
				// Only exceptions that carry a message are logged; in both cases setup continues
				// past the title.
				if (ex.getMessage() != null) {
					ErrorLogger.log(ex);
				}
			}

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Bundle.getLong returns 0 for a missing key, so moduleId is non-null whenever
				// extras exist. It stays null only when the intent has no extras, and then no
				// module id is forwarded.
				moduleId = extras.getLong("ARG_MODULE_ID");
				uri = extras.getString("ARG_URI");
				title = extras.getString("ARG_TITLE");
			}

			FrameLayout chatFrame = (FrameLayout) findViewById(R.id.chat_frame);
			// Only the exact value DARK selects the dark background; any other value gets the
			// light one.
			if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				chatFrame.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
			}
			else {
				chatFrame.setBackgroundColor(getResources().getColor(R.color.main_background_light));
			}

			// Add fragment by default
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			ForumChatFragment fragment = new ForumChatFragment();
			Bundle bundle = new Bundle();
			if (moduleId != null) {
				bundle.putLong("ARG_MODULE_ID", moduleId);
			}
			if (uri != null) {
				bundle.putString("ARG_URI", uri);
			}
			if (title != null) {
				bundle.putString("ARG_TITLE", title);
			}

			fragment.setArguments(bundle);
			// Retaining the instance keeps the same fragment object across configuration changes.
			fragment.setRetainInstance(true);

			// The whole back stack is cleared first, so the chat fragment is the only content and
			// the up button finishes the activity.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out_instant);
			ft.replace(R.id.chat_frame, fragment, "ForumChatFragment");
			// Allowing state loss avoids an exception when state was already saved, at the cost of
			// the transaction not being restored later.
			ft.commitAllowingStateLoss();

		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home:
					if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
						finish();
					}
					else {
						onBackPressed();
					}
					break;

				default:
					break;
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// The superclass result is returned even for home, after finish or back has already run.
		return super.onOptionsItemSelected(item);
	}

}
