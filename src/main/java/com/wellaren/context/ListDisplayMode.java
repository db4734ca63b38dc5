/*
 * Int codes for the simple and rich list display modes; the class can't be instantiated.
 */
package com.wellaren.context;

public final class ListDisplayMode {
	public static final int SIMPLE = 0;
	public static final int RICH = 1;

	private ListDisplayMode() {
	}
}
