/*
 * Shows one forum user's profile as a card listing label and value rows, which UserProfileLoadTask
 * loads. The arguments pick the module and, optionally, the user by name or id; with neither, the
 * task loads the signed-in user's own profile. A load starts when the activity is created, on
 * return from request code 111, and from the refresh menu item. The fragment owns the progress
 * bar, profile card and empty view that the task updates. Submitting a search query opens
 * ForumSearchActivity for the same module.
 */
package com.wellaren.forum;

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
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.model.forum.UserProfile;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.LoadStatus;
import com.wellaren.feeditem.BaseFragment;

import it.gmariotti.cardslib.library.view.CardViewNative;

public final class ProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	protected ApplicationContext appContext;
    private UserProfileLoadTask profileTask;
    
    ForumManager module;
    protected long moduleId;
    String userName;
    String userId;
    UserProfile profile;
    CardViewNative profileCard;
    TextView emptyView;
    
    /**
     * The progress bar fades out instead of disappearing at once, and ProgressFadeOutListener is
     * handed the bar; nothing happens when the fragment has no view.
     */
    static void hideProgress(ProfileFragment fragment) {
		try {
			if (fragment.getView() != null) {
				ProgressBar progressBar = (ProgressBar) fragment.getView().findViewById(R.id.progress);
		    	Animation localAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_out_fast);
		    	localAnimation.setAnimationListener(new ProgressFadeOutListener(fragment, progressBar));
		    	progressBar.startAnimation(localAnimation);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
    }
    
    /**
     * When the fragment has no view yet, the lookup throws and the exception is only logged.
     */
    static void showProgress(ProfileFragment fragment) {
		try {
			ProgressBar progressBar = (ProgressBar) fragment.getView().findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
    }
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle args = getArguments();
        // getLong returns 0 when the key is absent, and the name and id stay null unless given,
        // which makes the task load the signed-in user.
        moduleId = args.getLong("ARG_MODULE_ID");
        if (args.containsKey("ARG_USER_NAME"))
        	userName = args.getString("ARG_USER_NAME");
        if (args.containsKey("ARG_USER_ID"))
        	userId = args.getString("ARG_USER_ID");
        module = appContext.forumManager.getModule(moduleId);
        
        // Both views are looked up through the activity, so these ids must exist in its current
        // view hierarchy; they stay hidden until a load result decides which one to show.
        profileCard = (CardViewNative) getActivity().findViewById(R.id.card_profile_stats);
        profileCard.setVisibility(View.GONE);
        
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
                
        // Load Profile
        profileTask = new UserProfileLoadTask(this, (byte) 0);
        profileTask.execute(new Void[0]);
    }
 
    @Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code triggers a reload; other results are passed to super and
        // otherwise ignored.
        if (requestCode == 111) {
            profileTask = new UserProfileLoadTask(this, (byte) 0);
            profileTask.execute(new Void[0]);
        }
	}
	
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // appContext is set here because onCreateView and onCreateOptionsMenu read the theme
        // through it, and both run after onCreate.
        appContext = (ApplicationContext)getActivity().getApplicationContext();
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	        inflater.inflate(R.menu.forum_profile_option_menu, menu);
	        
	        try {
		        MenuItem itemRefresh = menu.findItem(R.id.menu_refresh);
		        // The refresh icon is picked to contrast with the action bar; a color string that
		        // parseColor cannot read throws, is logged, and leaves the icon from the menu
		        // resource.
		        int actionBarColor = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
		        if (ColorUtils.getContrastColor(actionBarColor) == Color.WHITE) {
		  	      itemRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
		  	    } else {
		  	    	itemRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
		  	    }
	        } catch (Exception ex) {
	        	ErrorLogger.log(ex);
	        }
	}
    
    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = null;
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
        	view = inflater.inflate(R.layout.forum_profile_dark, null);
        else 
        	view = inflater.inflate(R.layout.forum_profile_light, null);

    	return view;
	}

    @Override 
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	case R.id.menu_refresh: 
				// A new load starts only when no task exists or the last one reports FINISHED, so
				// repeated taps during a load do not start parallel loads.
				if (profileTask == null || profileTask.status == LoadStatus.FINISHED) {
					// Load Profile
					profileTask = new UserProfileLoadTask(this, (byte) 0);
					profileTask.execute(new Void[0]);
				}
				break;
    	}
    	return super.onOptionsItemSelected(item);
	}
        
	@Override
	public boolean onQueryTextSubmit(String query) {
		// The search screen gets the same module id as this profile, together with the typed
		// query.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);

		// Returning true tells the SearchView that the submit was handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling.
		return false;
	}
	
	@Override
	public boolean onClose() {
		return false;
	}
}
