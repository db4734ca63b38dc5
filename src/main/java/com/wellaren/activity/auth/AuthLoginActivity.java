/*
 * Hosts the sign-in flow in the activity's root content view. It starts with an AuthLoginFragment
 * and swaps in the start and credentials fragments when those fragments call the listener methods
 * it implements. Manifest meta-data and intent extras are merged into args once per creation, and
 * every fragment it creates receives that bundle. Activity results are forwarded on the default
 * EventBus, and a blocking progress dialog is shown or hidden on request.
 */
package com.wellaren.activity.auth;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.apps.bnaise.R;
import com.wellaren.event.ForumEvent;
import com.wellaren.feeditem.auth.AuthBackStackListener;
import com.wellaren.feeditem.auth.AuthCredentialsFragment;
import com.wellaren.feeditem.auth.AuthLoginFragment;
import com.wellaren.feeditem.auth.AuthProgressListener;
import com.wellaren.feeditem.auth.AuthStartFragment;

import de.greenrobot.event.EventBus;

public class AuthLoginActivity extends FragmentActivity implements AuthStartListener, AuthCredentialsListener,
		AuthProgressListener, AuthBackStackListener {

	/**
	 * android.R.id.content is the activity's root content view, so no layout of its own is set and
	 * each fragment fills the window.
	 */
	private final int containerId = android.R.id.content;
	private Bundle args;
	/**
	 * Records destruction for API levels below 17, where the framework isDestroyed() is missing;
	 * onDestroy sets it.
	 */
	private boolean destroyed = false;
	private ProgressDialog progressDialog;

	/**
	 * Extras are merged after meta-data, so the intent wins on a shared key: meta-data mode=a plus
	 * extra mode=b gives mode=b. If the activity info cannot be found, the failure is only logged
	 * and the bundle holds just the extras, or nothing.
	 */
	private Bundle buildArguments() {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("AuthLoginActivity", e.getMessage());
		}
		Bundle args = new Bundle();
		if (activityInfo != null && activityInfo.metaData != null) {
			args.putAll(activityInfo.metaData);
		}
		if (getIntent().getExtras() != null) {
			args.putAll(getIntent().getExtras());
		}
		return args;
	}

	@Override
	public final void showStartFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(containerId, AuthStartFragment.newInstance(args));
		// Adding to the back stack lets popBackStack or the back button return to the previous
		// fragment.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public final void showCredentialsFragment(String mode, String clientId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(containerId, AuthCredentialsFragment.newInstance(args, mode, clientId));
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public final void showProgress(boolean show) {
		if (show) {
			// The dialog is indeterminate and not cancelable, so only showProgress(false) or
			// onDestroy closes it.
			progressDialog = ProgressDialog.show(AuthLoginActivity.this,
					null, AuthLoginActivity.this
							.getString(R.string.auth_progress_dialog_text),
					true, false);
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void popBackStack() {
		// Pops synchronously, so the previous fragment is already back in place when this returns.
		getSupportFragmentManager().popBackStackImmediate();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isDestroyed() {
		if (Build.VERSION.SDK_INT >= 17) {
			return super.isDestroyed();
		}
		return destroyed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the request and result codes are forwarded; the result Intent is not passed on.
		EventBus.getDefault().post(new ForumEvent(requestCode, resultCode));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature can only be requested before content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		args = buildArguments();
		// On recreation the fragment manager restores its own fragments, so adding one here again
		// would stack a second login fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(containerId,
							AuthLoginFragment.newInstance(args))
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		destroyed = true;
	}

}
