package com.wellaren.data.forum;

import java.util.Date;
import java.util.List;

/** A private message (get_box, get_message). */
public class ForumMessage {
	public String id;
	public String title;
	public String senderName;
	public String avatarUrl;
	public Date sentDate;
	public String shortContent;
	/** the whole text, from get_message */
	public String content;
	public List<Recipient> recipients;

	/**
	 * Only the recipient's name is kept.
	 */
	public static class Recipient {
		public String name;
	}
}
