package com.wellaren.activity;

import android.support.v4.app.Fragment;

/** Hands the Back key to a tab that navigates within itself (browse, sub-forum, topics). */
public class FragmentCallback {
	final MainActivity activity;
	final Fragment fragment;

	public FragmentCallback(MainActivity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/** True when the tab went back one step itself. */
	boolean onBackPressed() {
		if (fragment.isVisible() && fragment.getFragmentManager().getBackStackEntryCount() > 0) {
			fragment.getFragmentManager().popBackStack();
			return true;
		}
		return false;
	}
}
