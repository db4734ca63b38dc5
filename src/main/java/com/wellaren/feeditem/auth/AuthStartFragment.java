/*
 * Builds one button per auth mode listed in the comma-separated ARG_AUTH_MODES argument. A tap
 * hands that mode and the ARG_CLIENT_ID argument to the hosting activity, which must implement
 * AuthCredentialsListener.
 */
package com.wellaren.feeditem.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.apps.bnaise.R;
import com.wellaren.activity.auth.AuthCredentialsListener;
import com.wellaren.feeditem.BaseFragment;

public final class AuthStartFragment extends BaseFragment implements OnClickListener {

	public static Fragment newInstance(Bundle args) {
		AuthStartFragment fragment = new AuthStartFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.auth_start, container, false);
		String modes = getArguments().getString("ARG_AUTH_MODES");
		if (modes != null) {
			// Each mode is trimmed for its label and tag; for example, "a, b" gives buttons tagged
			// "a" and "b". A missing argument gives no buttons.
			for (String mode : modes.split(",")) {
				Button button = new Button(getActivity());
				button.setText(getString(R.string.auth_mode_title, mode.trim()));
				// The tag carries the mode to onClick.
				button.setTag(mode.trim());
				button.setOnClickListener(this);
				v.addView(button);
			}
		}
		return v;
	}

	@Override
	public final void onClick(View v) {
		((AuthCredentialsListener) getActivity()).showCredentialsFragment((String) v.getTag(),
				getArguments().getString("ARG_CLIENT_ID"));
	}
}
