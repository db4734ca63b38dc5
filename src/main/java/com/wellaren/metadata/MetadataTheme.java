/*
 * Theme choices as strings: a DARK or LIGHT mode and two colours.
 */
package com.wellaren.metadata;

public class MetadataTheme {
	/** "DARK" or "LIGHT" */
	public String PrimaryBgColor;
	public String ActionBarBgColor;
	public String FloatActionButtonBgColor;
}
