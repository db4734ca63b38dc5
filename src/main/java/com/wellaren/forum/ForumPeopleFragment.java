/*
 * Shows a paged list of forum users for one module, filled by PeopleLoadTask. onCreate stores the
 * application context and registers with EventBus. onActivityCreated reads the module id, builds
 * the hidden list and empty views, and then either starts a load or rebinds a finished adapter.
 * The refresh menu item and a matching ForumEvent both clear the list, reset paging and start a
 * new task. The paging fields, views and static helpers are package-visible and take the fragment
 * as an argument, so the task and listener classes in this package can change its state.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.event.ForumEvent;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.manager.AdManager;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.google.android.gms.ads.AdView;

import de.greenrobot.event.EventBus;

public final class ForumPeopleFragment extends Fragment {	

	// region private variables

	protected ApplicationContext appContext;
	private ForumManager moduleService;

	/**
	 * -1 means no page has been loaded yet; both reload paths reset it to -1 before they start a
	 * new task.
	 */
	int pageIndex = -1;
	int pageSize = 20;
	/**
	 * Starts true, so the first onActivityCreated always adds the loading footer; only
	 * clearHasMorePages sets it to false.
	 */
	boolean hasMorePages = true;
	boolean loading = false;

	long moduleId;

	ListView listView;
	ForumPeopleAdapter adapter;
	View footerView;
	TextView emptyView;
	/**
	 * Kept on the fragment across view recreation; its status decides whether onActivityCreated
	 * starts a load or only rebinds the existing adapter.
	 */
	PeopleLoadTask loadTask;

	private AdView adView;

	// endregion
	
	// region create/destroy

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_people, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set hasOptionMenu to tell the system this fragment has options menu
		this.setHasOptionsMenu(true);

		// Set here so that onActivityCreated and the menu callbacks, which read the theme and
		// forum manager through it, find it ready.
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();

		// greenrobot EventBus rejects a second register call for the same subscriber, so the check
		// guards against a repeated onCreate.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		View view = getView();
		
		// Any failure in this setup, such as missing arguments or no support action bar, is
		// logged, and the remaining steps are skipped.
		try {
			ActionBar actionBar = ((AppCompatActivity) getActivity())
					.getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);

			Bundle args = getArguments();
			// Bundle.getLong returns 0 when the key is absent; openUserProfile forwards this id to
			// the profile screen.
			moduleId = args.getLong("ARG_MODULE_ID");
			this.moduleService = appContext.forumManager.getModule(moduleId);

			emptyView = (TextView) view.findViewById(R.id.empty);
			// Hide it by default
			emptyView.setVisibility(View.GONE);

			// Only the exact string "DARK" picks the dark text colour; any other theme value gets
			// the light one.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				emptyView.setTextColor(getResources().getColor(
						R.color.main_text_dark));
			} else {
				emptyView.setTextColor(getResources().getColor(
						R.color.main_text_light));
			}

			listView = (ListView) view.findViewById(R.id.list);
			// Hide it by default
			listView.setVisibility(View.GONE);
			listView.setOnItemClickListener(new ForumPeopleItemClickListener(this));
			listView.setOnScrollListener(new ForumPeopleScrollListener(this));

			// Because hasMorePages starts true, a first-time view always gets the footer; a
			// recreated view gets it only if paging had not ended.
			if (hasMorePages) {
				footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.footer_loading, listView, false);
				listView.addFooterView(footerView);
			}

			// This covers three cases: with no task, a load starts; with a finished task, the list
			// or the empty view is shown by item count, for example a count of 0 shows the empty
			// view; while a task is still running, nothing happens and both views stay hidden.
			if (loadTask == null) {
				loadTask = new PeopleLoadTask(this, (byte) 0);
				loadTask.execute();
			} else if (this.loadTask.status == LoadStatus.FINISHED) {
				if (adapter != null) {
					if (adapter.getCount() > 0) {
						// already loaded
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						listView.setAdapter(adapter);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// With no adapter, the list is bound to null and the empty message is shown.
					listView.setAdapter(adapter);
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_people_option_menu, menu);
		
		try {
			MenuItem refreshButton = menu.findItem(R.id.menu_refresh);
			// Color.parseColor throws on a malformed theme string; that is caught below and the
			// item keeps its default icon.
			int actionBarColor = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
			// The icon follows the contrast colour: white contrast picks the white icon, and
			// anything else picks the black one.
			int actionBarContrastColor = ColorUtils.getContrastColor(actionBarColor);
			if (actionBarContrastColor == Color.WHITE){
				refreshButton.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshButton.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem refreshButton = menu.findItem(R.id.menu_refresh);
		// Re-enabled every time the menu is prepared.
		refreshButton.setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		AdManager.destroy(adView);

		super.onDestroy();
	}

	// endregion

	// region class methods

	// Opens the profile of the user at the given list position
	static void openUserProfile(ForumPeopleFragment fragment, int position) {
		// The adapter lookup runs before the try block, so only failures in building the intent or
		// starting the activity are logged, including Errors.
		ForumUser user = fragment.adapter.getItem(position);
		try {
			Intent intent = new Intent(fragment.appContext, ForumProfileActivity.class);
			intent.putExtra("ARG_MODULE_ID", fragment.moduleId);
			intent.putExtra("ARG_USER_NAME", user.userName);
			intent.putExtra("ARG_USER_ID", user.userId);
			fragment.startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		} catch (Error err) {
			ErrorLogger.log(err);
		}
	}

	/**
	 * Always returns false, so a caller can clear the flag and use the result in one expression.
	 */
	static boolean clearHasMorePages(ForumPeopleFragment fragment) {
		fragment.hasMorePages = false;
		return false;
	}

	// Fades out the progress bar
	static void hideProgress(ForumPeopleFragment fragment) {
		try {
			// Skipped once the view is gone; ProgressFadeOutListener receives the bar when the
			// fade-out animation starts.
			if (fragment.getView() != null) {
				ProgressBar progressBar = (ProgressBar) fragment.getView()
						.findViewById(R.id.progress);
				Animation anim = AnimationUtils.loadAnimation(
						fragment.getActivity(), R.anim.fade_out_fast);
				anim.setAnimationListener(new ProgressFadeOutListener(fragment, progressBar));
				progressBar.startAnimation(anim);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	static void showProgress(ForumPeopleFragment fragment) {
		// A missing view throws here, and the exception is caught and logged.
		try {
			((ProgressBar) fragment.getView().findViewById(R.id.progress))
					.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// endregion

	// region options menu event

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh is ignored while a task is still running; otherwise the current rows are
			// cleared, both views are hidden and paging restarts from -1.
			if (loadTask == null
					|| loadTask.status == LoadStatus.FINISHED) {
				if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}
				pageIndex = -1;
				loadTask = new PeopleLoadTask(this, (byte) 0);
				loadTask.execute();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	// endregion

	// region eventbus event

	public void onEventMainThread(ForumEvent event) {
		// Only this requestCode and resultCode pair reloads the list. Unlike refresh, it does not
		// check for a running task, so it replaces loadTask even in the middle of a load.
		if (event.requestCode == 8
				&& event.resultCode == 1) {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}
			pageIndex = -1;
			loadTask = new PeopleLoadTask(this, (byte) 0);
			loadTask.execute();
		}
	}

	// endregion

}
