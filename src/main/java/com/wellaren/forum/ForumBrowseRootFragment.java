/*
 * Hosts the forum browse screen in an empty frame. Once the activity exists, it posts a
 * ForumBrowseAttachTask, which either re-attaches the fragment already in the frame or puts a new
 * ForumBrowseFragment for moduleId there. onResume registers a FragmentCallback for this fragment
 * with MainActivity.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.activity.FragmentCallback;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.feeditem.BaseFragment;
import com.wellaren.util.ErrorLogger;

public final class ForumBrowseRootFragment extends BaseFragment {
	private ApplicationContext appContext;
	/**
	 * Read by ForumBrowseAttachTask. It is set in onCreateView, which runs before
	 * onActivityCreated posts that task.
	 */
	long moduleId;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// A zero delay still runs the task on a later pass of the main looper, after this
			// callback has returned.
			new Handler().postDelayed(new ForumBrowseAttachTask(this), 0);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		moduleId = getArguments().getLong("ModuleId");
		View view = inflater.inflate(R.layout.forum_browse_root, container, false);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			MainActivity activity = (MainActivity) getActivity();
			activity.setFragmentCallback(new FragmentCallback(activity, this));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
