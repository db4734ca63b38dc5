/*
 * Picks readable text colours and darker shades for given ARGB colours.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/** White or black, whichever reads better on the given colour. */
	public static int getContrastColor(int color) {
		// Weighted luma scaled to 0..1; pure red gives 0.299, not above 0.5, so white.
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}

	public static int getIdealTextColor(int color) {
		return getContrastColor(color);
	}

	public static int darken(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Cuts brightness to 80%, keeping hue, saturation and alpha.
		hsv[2] *= 0.8f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}
}
