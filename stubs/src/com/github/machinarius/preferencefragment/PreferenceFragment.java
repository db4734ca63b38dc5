// Stand-in for PreferenceFragment-Compat's PreferenceFragment: a support Fragment showing preferences from an XML resource.
package com.github.machinarius.preferencefragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The preferences live in a platform PreferenceFragment added to the activity without a container; its list is
 * shown inside this fragment's view.
 */
public class PreferenceFragment extends Fragment {
	private static final String TAG = "com.github.machinarius.preferencefragment.PreferenceFragment";
	private Screen screen;
	private FrameLayout frame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		android.app.Fragment restored = manager.findFragmentByTag(TAG);
		if (restored != null) {
			transaction.remove(restored);
		}
		screen = new Screen();
		screen.owner = this;
		transaction.add(screen, TAG).commit();
		manager.executePendingTransactions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container go unused here: the view is an empty frame that later takes
		// the platform fragment's list, where the library inflates its own list layout.
		frame = new FrameLayout(getActivity());
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View list = screen.getView();
		if (list.getParent() != null) {
			((ViewGroup) list.getParent()).removeView(list);
		}
		frame.addView(list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getFragmentManager().beginTransaction().remove(screen).commitAllowingStateLoss();
	}

	// true when the click was handled
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	public void addPreferencesFromResource(int preferencesResId) {
		screen.addPreferencesFromResource(preferencesResId);
	}

	public Preference findPreference(CharSequence key) {
		return screen.findPreference(key);
	}

	public static class Screen extends android.preference.PreferenceFragment {
		PreferenceFragment owner;

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			return owner != null && owner.onPreferenceTreeClick(preferenceScreen, preference)
					|| super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}
}
