/*
 * Toggles a found feed's check mark. Checking adds a "Feed" module keyed by the cache key of the
 * feed's url and records it in fragment.moduleMap; unchecking only clears the isAdded flag of the
 * module recorded there. Either way the list redraws and a ModulesChangedEvent is posted, which
 * makes module lists reload.
 */
package com.wellaren.feeditem;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.event.ModulesChangedEvent;
import com.wellaren.util.UrlUtils;

import de.greenrobot.event.EventBus;

/** A tap on a feed found adds it as a feed module, or removes that module. */
final class ExploreFeedItemClickListener implements AdapterView.OnItemClickListener {
	private final ExploreFeedFragment fragment;

	ExploreFeedItemClickListener(ExploreFeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExploreFeedItem item = fragment.adapter.getItem(position);
		// The same key ExploreFeedSearchTask looks up to show a result as already added.
		String guid = UrlUtils.toCacheKey(item.url);
		item.checked = !item.checked;
		if (item.checked) {
			// "feed.png" is the icon used when the search gave none.
			fragment.moduleMap.put(guid, fragment.appContext.moduleManager.addModule(guid, item.title, "Feed", item.url,
					item.iconUrl != null ? item.iconUrl : "feed.png"));
		}
		else if (fragment.moduleMap.containsKey(guid)) {
			// The module stays in moduleMap; if the guid is absent, only the check mark changes.
			fragment.appContext.moduleManager.setIsAdded(fragment.moduleMap.get(guid), false);
		}
		fragment.adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new ModulesChangedEvent());
	}
}
