/*
 * Provides the feed search page: a query field and a search button start ExploreFeedSearchTask,
 * and the resulting modules are meant for the list. The listener and task classes receive the
 * fragment itself, and the static helpers here let them mark a search in progress, start one, and
 * show or dismiss a spinner dialog. The fragment must be attached to an activity before onCreate,
 * and onViewCreated must have bound the views before a search can start.
 */
package com.wellaren.feeditem;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.feedly.FeedlySearchResponse;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ErrorLogger;

import info.hoang8f.widget.FButton;

import java.util.Hashtable;
import java.util.List;

public final class ExploreFeedFragment extends Fragment {
	/**
	 * These package-visible fields can be read and updated by classes in this package that are
	 * handed the fragment.
	 */
	ApplicationContext appContext;
	ProgressDialog progressDialog;

	private List<Module> modules = null;
	private Module selectedModule = null;
	boolean searching = false;
	FeedlySearchResponse searchResponse;
	Hashtable<String, Module> moduleMap;
	boolean flag = false;

	// Views
	private ProgressBar progressBar;
	TextView emptyView;
	ListView listView;
	AutoCompleteTextView queryView;
	private FButton searchButton;
	ExploreFeedAdapter adapter;

	/**
	 * The listener is built at field initialisation, before any view exists, and is attached to
	 * the list in onViewCreated.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ExploreFeedItemClickListener(this);

	/**
	 * Returns true so a caller can pass the result straight back as "handled".
	 */
	static boolean markSearching(ExploreFeedFragment fragment) {
		fragment.searching = true;
		return true;
	}

	// Hides the soft keyboard and starts the search
	static void startSearch(ExploreFeedFragment fragment) {
		((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(fragment.queryView.getWindowToken(), 0);
		// Needs getActivity() and queryView, so the fragment must be attached and its view
		// created. The task is given the fragment itself.
		new ExploreFeedSearchTask(fragment).execute(new Void[0]);
	}

	static void dismissProgressDialog(ExploreFeedFragment fragment) {
		try {
			// A null dialog is skipped, and any exception from dismiss is logged rather than
			// thrown.
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	static void showProgressDialog(ExploreFeedFragment fragment) {
		try {
			// Each call creates a new dialog and replaces the field, so only the latest dialog can
			// be dismissed through dismissProgressDialog.
			fragment.progressDialog = new ProgressDialog(fragment.getActivity());
			fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back cancels the dialog, but touches outside it do not.
			fragment.progressDialog.setCancelable(true);
			fragment.progressDialog.setIndeterminate(true);
			fragment.progressDialog.setCanceledOnTouchOutside(false);
			fragment.progressDialog.setMessage(fragment.getString(R.string.progress_title));
			fragment.progressDialog.show();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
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

		WebViewStateManager.init(appContext);

		// The selected module is read once at creation; nothing in this class updates it
		// afterwards.
		selectedModule = appContext.moduleManager.getSelectedModule();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.explore_feed, null);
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
		searchButton = (FButton) view.findViewById(R.id.search);
		queryView = (AutoCompleteTextView) view.findViewById(R.id.query);

		// Only the exact theme value DARK gets white text and a grey hint; anything else gets
		// black text and a dark grey hint.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			queryView.setTextColor(getActivity().getResources().getColor(R.color.white));
			queryView.setHintTextColor(getActivity().getResources().getColor(R.color.gray));
		}
		else {
			queryView.setTextColor(getActivity().getResources().getColor(R.color.black));
			queryView.setHintTextColor(getActivity().getResources().getColor(R.color.dark_gray));
		}

		searchButton.setOnClickListener(new ExploreFeedSearchClickListener(this));

		queryView.setOnEditorActionListener(new ExploreFeedEditorActionListener(this));

		// A transparent cache colour hint keeps the list from painting a solid background while
		// scrolling.
		listView.setCacheColorHint(0);
		adapter = new ExploreFeedAdapter(this, appContext);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(itemClickListener);

		appContext.analytics.trackScreen("ExploreSource");
	}

}
