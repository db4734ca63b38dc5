/*
 * Shows the login screen, whose button asks the hosting activity (it must implement
 * AuthStartListener) to show the start fragment. newInstance passes the given arguments on
 * unchanged.
 */
package com.wellaren.feeditem.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.activity.auth.AuthStartListener;
import com.wellaren.feeditem.BaseFragment;

public final class AuthLoginFragment extends BaseFragment implements OnClickListener {

	public static AuthLoginFragment newInstance(Bundle args) {
		AuthLoginFragment fragment = new AuthLoginFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.auth_login, container, false);
		v.findViewById(R.id.auth_login_button).setOnClickListener(this);
		return v;
	}

	/**
	 * Every click reaching this listener goes to the start screen; only the login button is wired
	 * to it.
	 */
	@Override
	public final void onClick(View v) {
		((AuthStartListener) getActivity()).showStartFragment();
	}
}
