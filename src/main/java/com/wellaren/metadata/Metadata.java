/*
 * Holds the parsed app configuration: one theme, one settings object, and lists of modules and
 * their per-type settings.
 */
package com.wellaren.metadata;

import com.wellaren.data.Forum;

import java.util.ArrayList;
import java.util.List;

/** The app's metadata (assets/metadata.json): its theme, settings and modules. */
public class Metadata {
	/**
	 * May be null; ThemeManager then builds a LIGHT default theme instead.
	 */
	public MetadataTheme MetadataTheme;
	public MetadataSetting MetadataSetting;
	/**
	 * Every list starts empty rather than null, so it can be iterated even with no entries.
	 */
	public List<MetadataModule> MetadataModules = new ArrayList<MetadataModule>();
	public List<MetadataModuleFeed> MetadataModuleFeeds = new ArrayList<MetadataModuleFeed>();
	public List<MetadataModuleTwitter> MetadataModuleTwitters = new ArrayList<MetadataModuleTwitter>();
	public List<MetadataModuleMapBox> MetadataModuleMapBoxs = new ArrayList<MetadataModuleMapBox>();
	public List<Forum> MetadataModuleForums = new ArrayList<Forum>();
}
