/*
 * Flags the fragment as searching, reads every module off the UI thread into fragment.modules,
 * then refills the adapter with one ExploreItem per module and clears the flag.
 */
package com.wellaren.feeditem;

import com.wellaren.data.Module;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/** Lists every module, added or not, in Explore's Source tab. */
final class ExploreSourceLoadTask extends BackgroundTask {
	private final ExploreSourceFragment fragment;

	ExploreSourceLoadTask(ExploreSourceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onPreExecute() {
		ExploreSourceFragment.markSearching(fragment);
	}

	@Override
	protected final Object doInBackground() {
		try {
			fragment.modules = fragment.appContext.moduleManager.getModules();
		}
		catch (Exception e) {
			// On failure, modules keeps its earlier value, possibly null, and the list is rebuilt
			// from that.
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Cleared first so a repeated load does not duplicate rows.
		fragment.adapter.clear();
		if (fragment.modules != null) {
			for (Module module : fragment.modules) {
				fragment.adapter.add(new ExploreItem(module));
			}
		}
		fragment.listView.setAdapter(fragment.adapter);
		fragment.searching = false;
	}
}
