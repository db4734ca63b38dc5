package com.wellaren.metadata;

public class MetadataModule {
	/**
	 * Seeded as the row id in ModuleManager. Guid must differ between modules.
	 */
	public long Id;
	public String Guid;
	public String Name;
	/** "Forum", "Feed", "Twitter", "MapBox" or "Chat" */
	public String Type;
	public String Url;
	public String Icon;
}
