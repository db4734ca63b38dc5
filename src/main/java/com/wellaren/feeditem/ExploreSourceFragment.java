/*
 * Lists the modules that can be explored, loading them with ExploreSourceLoadTask into an
 * ExploreSourceAdapter shown in a list. It reads the names of the bundled module assets once at
 * creation, and the adapter uses them for icon lookup. The whole list reloads whenever a
 * ModulesChangedEvent is posted. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy.
 */
package com.wellaren.feeditem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.event.ModulesChangedEvent;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class ExploreSourceFragment extends Fragment {
	ApplicationContext appContext;

	List<Module> modules = null;
	private Module selectedModule = null;
	boolean searching = false;
	/**
	 * Holds the file names under the module assets folder; it stays null if listing fails, and the
	 * adapter then falls back to default icons.
	 */
	List<String> assetModules;
	boolean modulesChanged = false;

	// Views
	private ProgressBar progressBar;
	private TextView emptyView;
	ListView listView;
	ExploreSourceAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new ExploreSourceItemClickListener(this);

	static boolean markSearching(ExploreSourceFragment fragment) {
		fragment.searching = true;
		return true;
	}

	/**
	 * Returns true so a caller can pass the result straight back as "handled".
	 */
	static boolean markModulesChanged(ExploreSourceFragment fragment) {
		fragment.modulesChanged = true;
		return true;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();

		try {
			assetModules = Arrays
					.asList(getResources().getAssets().list("module"));
		}
		catch (IOException e) {
			ErrorLogger.log(e);
		}

		WebViewStateManager.init(appContext);
		selectedModule = appContext.moduleManager.getSelectedModule();

		// The check keeps this fragment from being registered on the bus twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.explore_source, null);
	}

	@Override
	public final void onDestroy() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers methods with this name on the main thread, so the adapter can be changed
	 * directly here.
	 */
	public final void onEventMainThread(ModulesChangedEvent event) {
		reloadModules();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = (TextView) view.findViewById(R.id.empty);
		listView = (ListView) view.findViewById(R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);

		listView.setCacheColorHint(0);
		adapter = new ExploreSourceAdapter(this, appContext);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);

		// The first load starts as soon as the adapter exists.
		reloadModules();
		appContext.analytics.trackScreen("ExploreSource");
	}

	private void reloadModules() {

		// Resetting the modules and the adapter first empties the list, so old rows are not shown
		// while the new task runs. Each call starts a fresh task.
		modules = null;
		modulesChanged = false;
		adapter.clear();
		adapter.notifyDataSetChanged();

		new ExploreSourceLoadTask(this).execute(new Void[0]);
	}
}
