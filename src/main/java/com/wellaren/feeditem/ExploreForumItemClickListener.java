/*
 * Toggles a forum's check mark in Explore's Forum tab. Checking starts a ForumLoadTask for the
 * item and posts nothing here. Unchecking clears isAdded on the module recorded under the item's
 * guid and posts a ModulesChangedEvent at once. Both paths redraw the list and call
 * markModulesChanged.
 */
package com.wellaren.feeditem;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.event.ModulesChangedEvent;

import de.greenrobot.event.EventBus;

/** A tap on a forum of Explore's Forum tab adds it as a module, or removes that module. */
final class ExploreForumItemClickListener implements AdapterView.OnItemClickListener {
	private final ExploreFragment fragment;

	ExploreForumItemClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExploreForumItem item = fragment.forumAdapter.getItem(position);
		item.checked = !item.checked;
		if (item.checked) {
			new ForumLoadTask(fragment, item).execute();
		}
		else if (fragment.moduleMap.containsKey(item.guid)) {
			// Only the isAdded flag is cleared, and the module stays in moduleMap; a guid not in
			// the map changes nothing but the check mark.
			fragment.app.moduleManager.setIsAdded(fragment.moduleMap.get(item.guid), false);
			EventBus.getDefault().post(new ModulesChangedEvent());
		}
		fragment.forumAdapter.notifyDataSetChanged();
		ExploreFragment.markModulesChanged(fragment);
	}
}
