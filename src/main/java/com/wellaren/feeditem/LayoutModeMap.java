package com.wellaren.feeditem;

/** The load case of LoadFeedItemsTask for each list mode (ListState.listMode, from 1). */
final class LayoutModeMap {
	/**
	 * Indexed by listMode minus 1: listMode 3 reads modes[2], which is 3.
	 */
	static final int[] modes = { 1, 2, 3, 4 };
}
