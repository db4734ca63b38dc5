/*
 * Holds a Twitter module's API credentials and which timeline to show, with two values.
 */
package com.wellaren.metadata;

public class MetadataModuleTwitter {
	public long ModuleId;
	public String ConsumerKey;
	public String ConsumerSecret;
	/** "User", "Search", "Collection" or "List" */
	public String TimelineType;
	public String TimelineTypeValue1;
	public String TimelineTypeValue2;
}
