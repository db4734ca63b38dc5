package com.wellaren.data;

/** A feed module's feed: its RSS channel's title and the layout the metadata gives it. */
public class Feed {
	/**
	 * The same value as the id of the feed module it belongs to.
	 */
	Long feedId;
	String guid;
	String title;
	String layout;
	boolean isShowPublisher;

	public Long getFeedId() {
		return feedId;
	}

	public String getGuid() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	/** "GRID", "TILE", or null for a list */
	public String getLayout() {
		return layout;
	}

	public boolean getIsShowPublisher() {
		return isShowPublisher;
	}
}
