package com.wellaren.model;

/** A smiley code and its html, or a labelled value (key, value) of a profile or statistics card. */
public class Smiley {
	public String code;
	public String html;
	public String key;
	public String value;

	/**
	 * No-argument form for the key/value use; all four fields start null.
	 */
	public Smiley() {
	}

	public Smiley(String code, String html) {
		this.code = code;
		this.html = html;
	}
}
