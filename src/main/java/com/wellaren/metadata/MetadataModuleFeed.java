package com.wellaren.metadata;

public class MetadataModuleFeed {
	public long ModuleId;
	public String Guid;
}
