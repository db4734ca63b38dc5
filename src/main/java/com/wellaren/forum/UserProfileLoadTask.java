/*
 * Loads a forum user's profile in the background and turns it into rows on the ProfileFragment's
 * card. doInBackground first makes sure the module's forum config is loaded. It then fetches the
 * user named by the fragment's arguments or, without them, the signed-in user, logging in with
 * stored credentials first when needed. onPostExecute stores the profile on the fragment, builds
 * label and value pairs in a fixed order, and shows either the card or the empty view. Progress is
 * shown before the load and hidden afterward whenever the fragment is still attached.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.apps.bnaise.R;
import com.wellaren.model.Smiley;
import com.wellaren.model.forum.UserProfile;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.wellaren.manager.OperationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

final class UserProfileLoadTask extends BackgroundTask {
	final ProfileFragment fragment;
	
	private UserProfileLoadTask(final ProfileFragment paramFragment) {
		super();
		fragment = paramFragment;
	}
	
	/**
	 * This is the package-visible entry point; the byte argument is ignored and only selects this
	 * constructor.
	 */
	UserProfileLoadTask(final ProfileFragment paramFragment, byte unused) {
		this(paramFragment);
	}
	
	private OperationResult<UserProfile> loadProfile() {
		OperationResult<UserProfile> result = null;
		try {
			// The config is loaded only while module.config is null, so later loads skip this
			// call.
			if (fragment.module.config == null) {
				fragment.appContext.forumManager.loadForumConfig(fragment.moduleId);
			}
						
			// Either value alone is enough; both are passed, so the manager receives null for the
			// missing one.
			if (fragment.userName != null || fragment.userId != null) {
				result = fragment.appContext.forumManager.getUserProfile(fragment.moduleId, fragment.userName, fragment.userId);
			} else {
				// Login and user info loading happen only while the module has no user; isSignedIn
				// then decides whether a profile is fetched at all.
				if (fragment.module.user == null) {
					if (!fragment.appContext.forumManager.isLoggedIn()) {
						// Login
		                String password = fragment.appContext.credentialManager.getPassword(fragment.module);
		                String userName = fragment.appContext.credentialManager.getUserName(fragment.module);
		                fragment.appContext.forumManager.login(password, userName);
					}
	                fragment.appContext.forumManager.loadUserInfo(fragment.moduleId);
				}
				
				// When not signed in, result stays null, and onPostExecute shows the empty view
				// with no toast.
				if (fragment.module.isSignedIn()) {
		 			// Load
					result = fragment.appContext.forumManager.getUserProfile(fragment.moduleId, fragment.module.user.userName, fragment.module.user.userId);
				}
			}
		}  catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		ProfileFragment.showProgress(fragment);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Object result2) {
		OperationResult<UserProfile> localResult = (OperationResult<UserProfile>)result2;
		// UI work is skipped once the fragment is detached, since its views and getString would
		// not be usable.
		if (fragment.isAdded()) {
			if (localResult != null && localResult.success && localResult.data != null) {
				fragment.profile = localResult.data;
				
				List<Smiley> items = new ArrayList<Smiley>();
				
				// online is nullable: a missing value adds no row, and true or false become the
				// localized yes or no.
				if (fragment.profile.online != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.online);
					item.value = fragment.profile.online ? fragment.getString(R.string.yes) : fragment.getString(R.string.no);
					items.add(item);
				}
				
				if (fragment.profile.lastActivity != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.last_activity);
					// Dates are shown in the device's default time zone.
					item.value = DateUtils.formatDateTime(fragment.appContext, fragment.profile.lastActivity, TimeZone.getDefault());
					items.add(item);
				}
				
				if (fragment.profile.registerDate != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.register_on);
					item.value = DateUtils.formatDateTime(fragment.appContext, fragment.profile.registerDate, TimeZone.getDefault());
					items.add(item);
				}
				
				if (fragment.profile.postCount != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.post_count);
					item.value = fragment.profile.postCount.toString();
					items.add(item);
				}
				
				if (fragment.profile.followingCount != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.following_count);
					item.value = fragment.profile.followingCount.toString();
					items.add(item);
				}
				
				if (fragment.profile.followerCount != null) {
					Smiley item = new Smiley();
					item.key = fragment.getString(R.string.follower_count);
					item.value = fragment.profile.followerCount.toString();
					items.add(item);
				}
				
				// Custom fields are copied only when both key and value are non-empty, so no row
				// has a blank label or value.
				if (fragment.profile.customFields != null) {
					for (Smiley customField : fragment.profile.customFields) {
						if (!TextUtils.isEmpty(customField.key) && !TextUtils.isEmpty(customField.value)) {
							Smiley item = new Smiley();
							item.key = customField.key;
							item.value = customField.value;
							items.add(item);
						}
					}
				}
				
				// When there are no rows at all, for example when every profile field is null, the
				// empty view replaces the card.
				if (items.size() > 0) {
					// items is assigned before init because init builds the header and rows from
					// it.
					ProfileInfoCard card;
			        
			        //Create a Card
			        card = new ProfileInfoCard(fragment, fragment.appContext);
	
			        //Set the list items
			        card.items = items;
					
			        //Init
			        card.init();
					
			        // setCard is used on the first load, and replaceCard on reloads such as
			        // refresh.
			        if (fragment.profileCard.getCard() == null)
			        	fragment.profileCard.setCard(card);
				    else 
					    fragment.profileCard.replaceCard(card);
					
			        fragment.profileCard.setVisibility(View.VISIBLE);
			        fragment.emptyView.setVisibility(View.GONE);
				} else {
					fragment.profileCard.setVisibility(View.GONE);
					fragment.emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				//error
				fragment.profileCard.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
				String msg = "";
				// There is no fallback text here: a toast appears only when the server sent a
				// non-empty message.
				if (localResult != null && localResult.message != null && localResult.message.length() > 0)
					msg = localResult.message;
				if (msg.length() > 0)
				Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
			}
			
			// Progress is hidden after both success and failure.
			ProfileFragment.hideProgress(fragment);
		}
	}
	
	@Override
	protected void onCancelled() {
	}
	
	@Override
	protected Object doInBackground() {
		Object result = loadProfile();
		return result;
	}
}
