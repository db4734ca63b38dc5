/*
 * Shows a forum module's account and forum cards, which AccountLoadTask fills in. When the
 * activity is created, both cards are hidden and a load starts. A result for request 111 reloads
 * them, and the refresh action also reloads unless a previous load is still running. The search
 * action shows only when the account allows guest search or is signed in, and only inside
 * MainActivity. A submitted query opens the forum search screen. The layout is chosen by whether
 * the theme is dark.
 */
package com.wellaren.forum;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;

import it.gmariotti.cardslib.library.view.CardViewNative;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	protected ApplicationContext appContext;
	protected long moduleId;
	ForumManager account;
	/**
	 * Kept so that refresh can check whether a load is still running.
	 */
	private AccountLoadTask loadTask;
	private SearchView searchView;
	/**
	 * Set in onCreateOptionsMenu and used by onQueryTextSubmit to collapse the search box.
	 */
	protected MenuItem searchItem = null;

	CardViewNative accountCard;
	CardViewNative forumCard;

	// Fades out the progress bar
	void hideProgress() {
		try {
			// Does nothing once the fragment has no view.
			if (getView() != null) {
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				animation.setAnimationListener(new ProgressFadeOutListener(this, progressBar));
				progressBar.startAnimation(animation);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	void showProgress() {
		// With no view this throws, and the exception is logged.
		try {
			((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The account is needed by onCreateOptionsMenu to decide whether search is shown.
		account = appContext.forumManager.getModule(moduleId);

		// Both cards are looked up in the activity's view tree and start hidden.
		accountCard = (CardViewNative)getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		
		forumCard = (CardViewNative)getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		
		loadTask = new AccountLoadTask(this);
		loadTask.execute(new Void[0]);
	}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Request 111 reloads the account whatever its result code, with no check for a load
        // already running.
        if (requestCode == 111) {
            loadTask = new AccountLoadTask(this);
        	loadTask.execute(new Void[0]);

        }
    }
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Parsed as (no guest search and not signed in) or not hosted by MainActivity. A guest
			// on a forum that allows guest search inside MainActivity therefore sees search.
			if (!account.canGuestSearch() && !account.isSignedIn() || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					// Search is configured from the searchable info declared for the host
					// activity.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						SearchableInfo info = searchManager
								.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Icons are only recolored when search is shown; otherwise the refresh item keeps
				// the menu's default icon.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	
		case R.id.menu_refresh:
			// A new load starts only if none exists or the last one has finished, so refresh taps
			// never overlap loads.
			if (loadTask == null || loadTask.status == LoadStatus.FINISHED) {
				loadTask = new AccountLoadTask(this);
	        	loadTask.execute(new Void[0]);
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		// The box is collapsed after starting the search, and returning true tells the SearchView
		// the query was handled.
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public final boolean onClose() {
		// Returning false lets the SearchView clear and iconify itself as usual.
		return false;
	}

}
