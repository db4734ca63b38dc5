/*
 * Fragment that holds a topic frame. onCreateView reads the module id and display mode from its
 * arguments and inflates the root layout. onActivityCreated then posts a ForumTopicAttachRunnable,
 * which uses those fields to fill R.id.forum_topic_root_frame. When the fragment's menu becomes
 * visible inside MainActivity, it registers a FragmentCallback with that activity.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.bnaise.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.feeditem.BaseFragment;

public final class SubscribedFragment extends BaseFragment {

	long moduleId;
	DisplayMode displayMode;

	private ApplicationContext appContext;

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Even with zero delay, posting defers the runnable until the current main-thread message
		// ends, so it runs after onCreateView has set moduleId and displayMode.
		new Handler().postDelayed(new ForumTopicAttachRunnable(this), 0L);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = (ApplicationContext) getActivity()
			.getApplicationContext();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
	    // The arguments must be set before the view is created. A missing key yields 0 for the
	    // module id and null for the display mode.
	    final Bundle bundle = getArguments();
		moduleId = bundle.getLong("ARG_MODULE_ID");
   	    displayMode = (DisplayMode)bundle.getSerializable("ARG_DISPLAY_MODE");
	    final View rootView = inflater.inflate(R.layout.forum_topic_root, container, false);
   	    return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The callback is replaced only when this fragment becomes menu-visible and its host is a
		// MainActivity, so switching to another fragment does not reset it.
		if (menuVisible && getActivity() instanceof MainActivity) {
			final MainActivity activity = (MainActivity) getActivity();
			if (null != activity) {
				activity.setFragmentCallback(new com.wellaren.activity.FragmentCallback(activity, this));
			}
		}
	}

}
