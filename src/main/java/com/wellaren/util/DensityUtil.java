/*
 * Converts dp to whole pixels by the screen density, rounded to nearest.
 */
package com.wellaren.util;

import android.content.Context;

public final class DensityUtil {
	private DensityUtil() {
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
