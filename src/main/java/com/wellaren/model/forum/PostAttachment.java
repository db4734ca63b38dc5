package com.wellaren.model.forum;

public class PostAttachment {
	public String url;
	/** "image" or another type */
	public String contentType;
	public String fileName;
	/**
	 * A long, so sizes past Integer.MAX_VALUE bytes (about 2 GB) still fit. It starts at 0.
	 */
	public long fileSize;
}
