/*
 * Adds an Explore forum as a module and connects the forum manager to it in the background. It
 * then maps the item's guid to the module, marks modules changed, redraws the forum list and posts
 * a ModulesChangedEvent.
 */
package com.wellaren.feeditem;

import com.wellaren.data.Module;
import com.wellaren.event.ModulesChangedEvent;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

/** Adds a forum of Explore's Forum tab as a module (again, when its address was added before) and loads its settings. */
final class ForumLoadTask extends BackgroundTask {
	private final ExploreFragment owner;
	private final ExploreForumItem item;
	private Module module;

	ForumLoadTask(ExploreFragment owner, ExploreForumItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	protected final Object doInBackground() {
		try {
			module = owner.app.moduleManager.addModule(item.guid, item.title, "Forum", item.url, "talk.png");
			owner.app.forumManager.connect(module.getId());
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// module stays null when adding fails, so the map is left as is, yet the list and the
		// event are still updated.
		if (module != null) {
			owner.moduleMap.put(item.guid, module);
		}
		ExploreFragment.markModulesChanged(owner);
		owner.forumAdapter.notifyDataSetChanged();
		EventBus.getDefault().post(new ModulesChangedEvent());
	}
}
