/*
 * Builds, when the process starts, the managers and caches that screens share; a screen reaches
 * them by casting getApplicationContext() to this class, as ArticleListFragment does. The fields
 * are public and set once in onCreate, so none can be read before Application.onCreate has run.
 * startActivity is overridden so that a screen can start an activity through this non-Activity
 * context.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.wellaren.data.DataManager;
import com.wellaren.manager.AnalyticsTracker;
import com.wellaren.manager.AppPreferences;
import com.wellaren.manager.CredentialManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumService;
import com.wellaren.manager.ForumState;
import com.wellaren.manager.ListState;
import com.wellaren.manager.ImageCacheManager;
import com.wellaren.manager.MetadataManager;
import com.wellaren.manager.ModuleManager;
import com.wellaren.manager.ThemeManager;

import java.io.File;

/** The application: reads the app's metadata and makes the managers the screens share. */
public class ApplicationContext extends Application {
	public MetadataManager metadataManager;
	public ThemeManager themeManager;
	public ModuleManager moduleManager;
	public ForumService forumManager;
	public ForumState forumState;
	public CredentialManager credentialManager;
	public AppPreferences preferences;
	public AnalyticsTracker analytics;
	public DataManager dataManager;
	public ListState listState;
	public ImageCacheManager thumbnailCache;
	public ImageCacheManager iconCache;
	public FileManager fileManager;
	public ImageCacheManager imageCacheManager;
	public boolean isRtl;
	public int runMode;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: the ThemeManager, ModuleManager and DataManager constructors below read
		// it or its metadata, so building it later would throw a NullPointerException.
		metadataManager = new MetadataManager(this);
		themeManager = new ThemeManager(metadataManager);
		moduleManager = new ModuleManager(this, metadataManager.metadata);
		forumManager = new ForumService(this);
		forumState = new ForumState();
		credentialManager = new CredentialManager(this);
		preferences = new AppPreferences(this);
		analytics = new AnalyticsTracker();
		dataManager = new DataManager(this, metadataManager.metadata);
		listState = new ListState();
		// Each of the three image caches gets its own subdirectory of the app cache dir, which
		// keeps thumbnails, icons and full images in separate files.
		thumbnailCache = new ImageCacheManager(new File(getCacheDir(), "thumbnails"));
		iconCache = new ImageCacheManager(new File(getCacheDir(), "icons"));
		fileManager = new FileManager();
		imageCacheManager = new ImageCacheManager(new File(getCacheDir(), "images"));
		// Read once, at start; a later change of layout direction is not picked up here.
		isRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		// System.getProperty returns null when the property is unset, so userAgent can be null.
		userAgent = System.getProperty("http.agent");
	}

	/** Screens start activities through the application, outside any task. */
	@Override
	public void startActivity(Intent intent) {
		// Android refuses to start an activity from a non-Activity context unless this flag is
		// set, so every call through the application would fail without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
