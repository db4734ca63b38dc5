/*
 * Toggles the tapped row's checked flag, saves it as the module's added state, marks the
 * fragment's modules changed, redraws the list and posts a ModulesChangedEvent.
 */
package com.wellaren.feeditem;

import android.view.View;
import android.widget.AdapterView;

import com.wellaren.event.ModulesChangedEvent;

import de.greenrobot.event.EventBus;

/** A tap on a source adds its module to the main screen, or removes it. */
final class ExploreSourceItemClickListener implements AdapterView.OnItemClickListener {
	private final ExploreSourceFragment fragment;

	ExploreSourceItemClickListener(ExploreSourceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExploreItem item = fragment.adapter.getItem(position);
		// The row's flag is flipped first, so the save and the redraw both see the new state.
		item.checked = !item.checked;
		fragment.appContext.moduleManager.setIsAdded(item.module, item.checked);
		ExploreSourceFragment.markModulesChanged(fragment);
		fragment.adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new ModulesChangedEvent());
	}
}
