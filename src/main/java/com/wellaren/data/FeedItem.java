package com.wellaren.data;

import com.wellaren.util.UrlUtils;

import java.util.Date;

/** An article of a feed, as its RSS item gave it. */
public class FeedItem {
	/**
	 * None is the only flag.
	 */
	public enum FlagEnum {
		None
	}

	public enum ArticleStatusEnum {
		DownloadPending, DownloadCompleted
	}

	/**
	 * Null for items from downloadFeed; it is set only for items read from the database.
	 */
	Long id;
	Feed feed;
	String guid;
	String title;
	String link;
	String snippet;
	/**
	 * Null when a downloaded item's date did not parse.
	 */
	Date pubDate;
	String enclosureLink;
	String enclosureType;
	/**
	 * Null when the enclosure gives no length, or one that does not parse.
	 */
	Long enclosureLength;
	String thumbnail;
	/**
	 * Text as the RSS gave it; it is not parsed as a number.
	 */
	String commentsCount;
	boolean isRead;
	private FlagEnum flag;

	public Long getId() {
		return id;
	}

	public Feed getFeed() {
		return feed;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getSnippet() {
		return snippet;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public String getEnclosureLink() {
		return enclosureLink;
	}

	public String getEnclosureType() {
		return enclosureType;
	}

	public Long getEnclosureLength() {
		return enclosureLength;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/** the thumbnail's key in the thumbnail cache */
	public String getThumbnailMD5() {
		return thumbnail == null ? null : UrlUtils.toCacheKey(thumbnail);
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public boolean getIsRead() {
		return isRead;
	}

	// The app has no podcast player, no starring and no offline articles: these are never known.
	public Integer getEnclosureDuration() {
		return null;
	}

	public Integer getEnclosureCurrentPosition() {
		return null;
	}

	public boolean getIsStar() {
		return false;
	}

	public ArticleStatusEnum getArticleStatus() {
		return null;
	}

	public void setFlag(FlagEnum flag) {
		this.flag = flag;
	}
}
