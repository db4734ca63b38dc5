/*
 * Keeps modules in a SQLite table keyed by id and unique by guid. The constructor seeds the table
 * with the metadata's modules, marked as added, and addModule inserts a source or re-adds it by
 * guid. Queries return Module objects ordered by id, and setIsAdded toggles the flag that
 * getAddedModules filters on. The selected module lives only in memory, and forum display settings
 * come from the metadata rather than the database.
 */
package com.wellaren.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellaren.data.Forum;
import com.wellaren.data.Module;
import com.wellaren.metadata.Metadata;
import com.wellaren.metadata.MetadataModule;

import java.util.ArrayList;
import java.util.List;

/** The metadata's modules and the sources added from Explore, with their added state, kept in SQLite. */
public class ModuleManager extends SQLiteOpenHelper {
	private final Metadata metadata;
	private Module selectedModule;

	public ModuleManager(Context context, Metadata metadata) {
		super(context, "modules.db", null, 1);
		this.metadata = metadata;
		for (MetadataModule m : metadata.MetadataModules) {
			ContentValues values = values(m.Guid, m.Name, m.Type, m.Url, m.Icon);
			values.put("id", m.Id);
			values.put("is_added", 1);
			// CONFLICT_IGNORE leaves a row that already exists with the same id or guid untouched.
			// Seeding on every construction therefore neither duplicates rows nor resets an
			// is_added flag the user cleared.
			getWritableDatabase().insertWithOnConflict("module", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE module (id INTEGER PRIMARY KEY, guid TEXT UNIQUE, name TEXT, type TEXT, url TEXT, icon TEXT, is_added INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues values(String guid, String name, String type, String url, String icon) {
		ContentValues values = new ContentValues();
		values.put("guid", guid);
		values.put("name", name);
		values.put("type", type);
		values.put("url", url);
		values.put("icon", icon);
		return values;
	}

	private List<Module> query(String selection, String... args) {
		List<Module> modules = new ArrayList<Module>();
		// The column order here must match the indices read below, from 0 for id to 6 for
		// is_added.
		Cursor c = getReadableDatabase().query("module", new String[] { "id", "guid", "name", "type", "url", "icon", "is_added" },
				selection, args, null, null, "id");
		while (c.moveToNext()) {
			modules.add(new Module(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getInt(6) != 0));
		}
		c.close();
		return modules;
	}

	public List<Module> getModules() {
		return query(null);
	}

	public List<Module> getAddedModules() {
		return query("is_added = 1");
	}

	public Module getModule(long moduleId) {
		List<Module> modules = query("id = ?", String.valueOf(moduleId));
		return modules.isEmpty() ? null : modules.get(0);
	}

	/** Adds a source as a module, or re-adds the module with its guid. */
	public Module addModule(String guid, String name, String type, String url, String icon) {
		ContentValues values = values(guid, name, type, url, icon);
		values.put("is_added", 1);
		// Updates by guid first, and inserts a new row only when no row matched. The new row's id
		// is then assigned by SQLite through INTEGER PRIMARY KEY.
		if (getWritableDatabase().update("module", values, "guid = ?", new String[] { guid }) == 0) {
			getWritableDatabase().insert("module", null, values);
		}
		// Re-reads the row so that the returned Module carries its database id.
		return query("guid = ?", guid).get(0);
	}

	public void setIsAdded(Module module, boolean isAdded) {
		ContentValues values = new ContentValues();
		values.put("is_added", isAdded ? 1 : 0);
		getWritableDatabase().update("module", values, "id = ?", new String[] { String.valueOf(module.getId()) });
	}

	public Module getSelectedModule() {
		return selectedModule;
	}

	public void setSelectedModule(Module module) {
		selectedModule = module;
	}

	/** The display settings of a forum module; a forum added from Explore has the defaults. */
	public Forum getForumSettings(long moduleId) {
		// The first metadata forum whose ModuleId equals the given id is returned.
		for (Forum forum : metadata.MetadataModuleForums) {
			if (forum.ModuleId == moduleId) {
				return forum;
			}
		}
		return new Forum();
	}
}
