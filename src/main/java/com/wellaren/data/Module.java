package com.wellaren.data;

/** A module of the main screen: one of the metadata's, or a source added from Explore. */
public class Module {
	private Long id;
	/**
	 * For a feed added from Explore, this is the cache key of its URL.
	 */
	private String guid;
	private String name;
	private String type;
	private String url;
	private String icon;
	/**
	 * A removed module is kept, with this set to false; Explore checks an entry only when it is
	 * true.
	 */
	private boolean isAdded;

	public Module(Long id, String guid, String name, String type, String url, String icon, boolean isAdded) {
		this.id = id;
		this.guid = guid;
		this.name = name;
		this.type = type;
		this.url = url;
		this.icon = icon;
		this.isAdded = isAdded;
	}

	public Long getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

	public boolean getIsAdded() {
		return isAdded;
	}
}
