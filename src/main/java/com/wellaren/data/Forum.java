package com.wellaren.data;

/** Display settings of a forum module (metadata's MetadataModuleForums). */
public class Forum {
	/**
	 * The id of the forum module these settings belong to.
	 */
	public long ModuleId;
	public boolean IsViewImageOnTouch;
	public boolean IsTextRTL;
	public boolean IsOpenLinkExtBrowser;
	/** HTML put in the head of the forum's thread pages */
	public String ExtraHTMLHeader;

	public boolean getIsViewImageOnTouch() {
		return IsViewImageOnTouch;
	}

	public boolean getIsTextRTL() {
		return IsTextRTL;
	}

	public boolean getIsOpenLinkExtBrowser() {
		return IsOpenLinkExtBrowser;
	}
}
