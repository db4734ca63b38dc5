package com.wellaren.metadata;

/**
 * Filled by MetadataManager.fromJson, where each field name is the JSON key it reads.
 */
public class MetadataModuleFeed {
	public long ModuleId;
	public String Guid;
	/** "GRID" (3 columns), "TILE" (2) or none for a list of the feed's articles */
	public String Layout;
	public boolean IsShowPublisher;
}
