/*
 * Lists a forum module's conversations below a spacer header, with a loading footer. The fragment
 * loads through ConversationLoadTask, shows a progress bar and empty text, and passes a tapped
 * conversation to the host activity's ConversationSelectedListener. The refresh menu item and a
 * ForumEvent with request code 8 and result 1 both clear the adapter, reset pageNumber to -1 and
 * start a new load. On onActivityCreated, a fragment that still has its task reuses the finished
 * adapter instead of loading again. The new-conversation item opens sign-in first when the session
 * is not signed in.
 */
package com.wellaren.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.activity.forum.ForumNewConversationActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.manager.AdManager;
import com.wellaren.event.ForumEvent;
import com.wellaren.forum.model.ForumConversation;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DensityUtil;
import com.wellaren.util.ErrorLogger;
import com.google.android.gms.ads.AdView;

public final class ForumConversationBoxFragment extends BaseFragment {
	protected ApplicationContext appContext;
	long moduleId;
	ListView listView;
	TextView emptyView;
	ConversationSelectedListener listener;
	ConversationAdapter adapter;
	ConversationLoadTask loadTask;
	/**
	 * Set back to -1 on every refresh, before a new ConversationLoadTask starts.
	 */
	int pageNumber = -1;
	int pageSize = 20;
	/**
	 * Starts true, so the first onActivityCreated adds the loading footer.
	 */
	boolean hasMore = true;
	boolean loadingMore = false;
	View footerView;
	private ForumManager forumSession;
	private AdView adView;

	/**
	 * Resolves the actionBarSize theme attribute to pixels. It returns -1, the default passed to
	 * getDimensionPixelSize, when the attribute holds no dimension.
	 */
	private int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		final int[] attr = new int[] { R.attr.actionBarSize };
		final TypedArray ta = getActivity().obtainStyledAttributes(tv.data,
				attr);
		int actionbarHeight = ta.getDimensionPixelSize(0, -1);
		ta.recycle();

		return actionbarHeight;
	}

	// The list header occupies the first position, so list positions are shifted by one
	void selectConversation(int position) {
		// Example: a tap on the first conversation row arrives as position 1 and reads adapter
		// item 0. The shared forumState is updated before the listener is told.
		ForumConversation conversation = adapter.getItem(position - 1);
		appContext.forumState.currentConversation = conversation;
		listener.onConversationSelected(moduleId, conversation.id);
	}

	/**
	 * Does nothing when the view is gone. Otherwise the fade-out's events go to
	 * ProgressFadeOutListener along with the bar.
	 */
	void hideProgress() {
		try {
			if (getView() != null) {
				final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				fadeOut.setAnimationListener(new ProgressFadeOutListener(this, progressBar));
				progressBar.startAnimation(fadeOut);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	void showProgress() {
		// With no view, the failure is only logged.
		try {
			((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View view = getView();

		try {
			final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setHomeButtonEnabled(true);

			// The arguments must carry ARG_MODULE_ID.
			moduleId = getArguments().getLong("ARG_MODULE_ID");
			forumSession = appContext.forumManager.getModule(moduleId);
			emptyView = (TextView) view.findViewById(R.id.empty);
			emptyView.setVisibility(View.GONE);
			// Only the exact theme value "DARK" picks the dark text color; any other value uses
			// the light one.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				emptyView.setTextColor(this.getResources().getColor(
						R.color.main_text_dark));
			} else {
				emptyView.setTextColor(this.getResources().getColor(
						R.color.main_text_light));
			}
			listView = (ListView) view.findViewById(R.id.list);
			listView.setVisibility(View.GONE);

			// The spacer header is the action bar height plus 2 dp, and at least the bar height.
			// Because it occupies list position 0, selectConversation subtracts one.
			final View headerView = new View(getActivity());
			AbsListView.LayoutParams hp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					getActionBarHeight() + DensityUtil.dpToPx(appContext, 2f));
			headerView.setLayoutParams(hp);
			headerView.setMinimumHeight(getActionBarHeight());
			headerView.setClickable(true);
			listView.addHeaderView(headerView);

			listView.setOnItemClickListener(new ConversationClickListener(this));
			listView.setOnScrollListener(new ConversationScrollListener(this));

			// Header and footer are added before any setAdapter call, since older list views
			// reject them once an adapter is set.
			if (hasMore) {
				footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.footer_loading, listView, false);
				listView.addFooterView(footerView);
			}

			// Load conversations if needed
			if (loadTask != null) {
				if (loadTask.status == LoadStatus.FINISHED) {
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						} else {
							listView.setAdapter(adapter);
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						listView.setAdapter(adapter);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// This is the first view for this instance, so loading starts here.
				loadTask = new ConversationLoadTask(this);
				loadTask.execute(new Void[0]);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that is not a ConversationSelectedListener fails here with a new
			// ClassCastException naming the activity.
			listener = (ConversationSelectedListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();

		// The guard keeps a second onCreate from registering this fragment twice, which the event
		// bus does not allow.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_conversationbox_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			MenuItem newConversationItem = menu.findItem(R.id.menu_new_conversation);
			// The icon set follows the contrast color of the action bar background: white contrast
			// gives white icons, anything else gives black.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				newConversationItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				newConversationItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the layout's root are not applied.
		View view = inflater.inflate(R.layout.forum_conversation_box, null);
		return view;
	}

	@Override
	public final void onDestroy() {
		// Unregisters only if registered, the same check used in onCreate.
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}

		// Destroy AdView
		AdManager.destroy(adView);

		super.onDestroy();
	}

	/**
	 * The method name makes the bus deliver on the main thread. Request code 8 is the one used to
	 * start ForumNewConversationActivity. Unlike the menu refresh, this path starts a load even
	 * when one is already running.
	 */
	public final void onEventMainThread(ForumEvent event) {
		if (event.requestCode == 8 && event.resultCode == 1) {
			// Refresh
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}
			pageNumber = -1;
			loadTask = new ConversationLoadTask(this);
			loadTask.execute(new Void[0]);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				// Refresh is ignored while a load task is running. It is allowed when there is no
				// task yet or the last one finished.
				if (loadTask == null || (loadTask != null && loadTask.status == LoadStatus.FINISHED)) {
					if (adapter != null) {
						adapter.clear();
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					}
					pageNumber = -1;
					loadTask = new ConversationLoadTask(this);
					loadTask.execute(new Void[0]);
				}
				break;
			case R.id.menu_new_conversation:
				// Without a session, the sign-in screen opens from the application context. With
				// one, the new-conversation screen starts for result 8 through the activity, so
				// the activity receives the result.
				if (!forumSession.isSignedIn()) {
					Intent intent = new Intent(appContext, ForumSignInActivity.class);
					intent.putExtra("ARG_MODULE_ID", moduleId);
					appContext.startActivity(intent);
				} else {
					Intent intent = new Intent(appContext, ForumNewConversationActivity.class);
					intent.putExtra("ARG_MODULE_ID", moduleId);
					getActivity().startActivityForResult(intent, 8);
				}
				break;
		}

		// Handled items still fall through to super, which in the support Fragment returns false.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		// Refresh stays enabled on every menu preparation; a busy load is filtered in
		// onOptionsItemSelected instead.
		menu.findItem(R.id.menu_refresh).setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
