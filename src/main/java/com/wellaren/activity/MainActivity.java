package com.wellaren.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.msgaw.ChatActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.event.ModulesChangedEvent;
import com.wellaren.feeditem.ArticleListFragment;
import com.wellaren.feeditem.ExploreTabFragment;
import com.wellaren.forum.ForumTabFragment;
import com.wellaren.forum.ForumThreadFragment;
import com.wellaren.forum.ForumTopicListener;
import com.wellaren.fragment.twitter.TwitterFragment;
import com.wellaren.map.MapFragment;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

/** The main screen: the added modules of the app's metadata; the chosen module's screen below them. */
public class MainActivity extends BaseActivity implements View.OnClickListener, ForumTopicListener {
	private ApplicationContext appContext;
	private View appBar;
	private LinearLayout moduleList;
	private FragmentCallback fragmentCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getApplicationContext();
		setContentView(R.layout.main);
		appBar = findViewById(R.id.app_bar);
		moduleList = (LinearLayout) findViewById(R.id.module_list);
		showModules();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public final void onEventMainThread(ModulesChangedEvent event) {
		showModules();
	}

	private void showModules() {
		moduleList.removeAllViews();
		for (Module module : appContext.moduleManager.getAddedModules()) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.main_module_item, moduleList, false);
			item.setText(module.getName());
			item.setCompoundDrawablesWithIntrinsicBounds(null, getIcon(module), null, null);
			item.setTag(module);
			item.setOnClickListener(this);
			moduleList.addView(item);
		}
	}

	private Drawable getIcon(Module module) {
		try {
			return Drawable.createFromStream(getAssets().open("module/" + module.getIcon()), null);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return getResources().getDrawable(R.drawable.ic_app_menu_feed);
		}
	}

	@Override
	public void onClick(View view) {
		showModule((Module) view.getTag());
	}

	/** Shows the module's screen in the main content frame. */
	void showModule(Module module) {
		Fragment fragment = null;
		switch (module.getType()) {
		case "Forum":
			fragment = new ForumTabFragment();
			break;
		case "Feed":
			fragment = new ArticleListFragment();
			break;
		case "Twitter":
			fragment = new TwitterFragment();
			break;
		case "MapBox":
			fragment = new MapFragment();
			break;
		case "Chat":
			Intent chat = new Intent(this, ChatActivity.class);
			chat.putExtra("ARG_MODULE_ID", module.getId());
			chat.putExtra("ARG_URI", module.getUrl());
			chat.putExtra("ARG_TITLE", module.getName());
			startActivity(chat);
			return;
		}
		if (fragment == null) {
			return;
		}
		appContext.moduleManager.setSelectedModule(module);
		Bundle arguments = new Bundle();
		arguments.putLong("ModuleId", module.getId());
		fragment.setArguments(arguments);
		fragmentCallback = null;
		ForumTabFragment.popSteps(getSupportFragmentManager());
		getSupportActionBar().setTitle(module.getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** Explore: the sources to add to the main screen. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.main_menu_explore) {
			return super.onOptionsItemSelected(item);
		}
		fragmentCallback = null;
		ForumTabFragment.popSteps(getSupportFragmentManager());
		getSupportActionBar().setTitle(getString(R.string.explore));
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, new ExploreTabFragment()).commit();
		return true;
	}

	/** Opens a topic of a forum tab's list over the tabs; Back returns to them. */
	@Override
	public void onTopicSelected(long moduleId, String forumId, String topicId) {
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", moduleId);
		arguments.putString("ARG_FORUM_ID", forumId);
		arguments.putString("ARG_TOPIC_ID", topicId);
		Fragment fragment = new ForumThreadFragment();
		fragment.setArguments(arguments);
		// hidden, not replaced: with one fragment manager the tabs' pages can't be made again inside a transaction
		getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.main_content_frame))
				.add(R.id.main_content_frame, fragment).addToBackStack(null).commit();
	}

	public void setFragmentCallback(FragmentCallback fragmentCallback) {
		this.fragmentCallback = fragmentCallback;
	}

	@Override
	public void onBackPressed() {
		if (fragmentCallback != null && fragmentCallback.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	public boolean isToolbarShown() {
		return getSupportActionBar().isShowing();
	}

	public boolean isToolbarHidden() {
		return !isToolbarShown();
	}

	public void hideToolbar() {
		getSupportActionBar().hide();
		appBar.setVisibility(View.GONE);
	}

	public void showToolbar(float translationY, boolean animate) {
		getSupportActionBar().show();
		appBar.setVisibility(View.VISIBLE);
		translateAppBar(translationY, animate);
	}

	public boolean isAppBarShifted() {
		return appBar.getTranslationY() != 0;
	}

	public void translateAppBar(float translationY, boolean animate) {
		if (animate) {
			appBar.animate().translationY(translationY);
		}
		else {
			appBar.setTranslationY(translationY);
		}
	}
}
