/*
 * Two flags for whether exploring feeds and forums is allowed.
 */
package com.wellaren.metadata;

public class MetadataSetting {
	public boolean IsAllowExploreFeed;
	public boolean IsAllowExploreForum;
}
