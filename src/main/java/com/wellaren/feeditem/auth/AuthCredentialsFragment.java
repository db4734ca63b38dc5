/*
 * Shows a sign-in form for one auth mode. newInstance copies the given arguments and adds the mode
 * and client id, and onCreateView reads them back, titles the screen with the mode and wires both
 * buttons to onClick. Back asks the hosting activity, which must implement AuthBackStackListener,
 * to pop. Sign-in checks both fields and starts AuthSignInTask, which reads mode and clientId from
 * this fragment.
 */
package com.wellaren.feeditem.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.feeditem.BaseFragment;

public final class AuthCredentialsFragment extends BaseFragment implements OnClickListener {
	String mode;
	String clientId;
	EditText userNameText;
	EditText passwordText;
	TextView messageText;

	public static Fragment newInstance(Bundle args, String mode, String clientId) {
		// Copied so the two puts leave the caller's bundle unchanged.
		Bundle bundle = new Bundle(args);
		bundle.putString("ARG_AUTH_MODE", mode);
		bundle.putString("ARG_CLIENT_ID", clientId);
		AuthCredentialsFragment fragment = new AuthCredentialsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.auth_credentials, container, false);
		mode = getArguments().getString("ARG_AUTH_MODE");
		clientId = getArguments().getString("ARG_CLIENT_ID");
		((TextView) v.findViewById(R.id.auth_mode)).setText(getString(R.string.auth_mode_title, mode));
		userNameText = (EditText) v.findViewById(R.id.auth_user_name);
		passwordText = (EditText) v.findViewById(R.id.auth_password);
		messageText = (TextView) v.findViewById(R.id.auth_message);
		v.findViewById(R.id.auth_sign_in).setOnClickListener(this);
		v.findViewById(R.id.auth_back).setOnClickListener(this);
		return v;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.auth_back) {
			((AuthBackStackListener) getActivity()).popBackStack();
			return;
		}
		// Only the user name is trimmed; the password is taken exactly as typed.
		String userName = userNameText.getText().toString().trim();
		String password = passwordText.getText().toString();
		if (userName.length() == 0) {
			userNameText.setError(getString(R.string.auth_required));
		}
		if (password.length() == 0) {
			passwordText.setError(getString(R.string.auth_required));
		}
		// Both fields are flagged before this check, so an empty form shows two errors at once.
		if (userName.length() > 0 && password.length() > 0) {
			messageText.setVisibility(View.GONE);
			new AuthSignInTask(this, userName, password).execute();
		}
	}
}
