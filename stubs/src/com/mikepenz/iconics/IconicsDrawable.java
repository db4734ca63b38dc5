// Stand-in for Android-Iconics' IconicsDrawable: without the icon fonts, the icon is drawn as the first letter of its name.
package com.mikepenz.iconics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class IconicsDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String letter;
	private final float density;
	private int padding;

	// icon: a key such as "gmd_forum" or "faw_rss"
	public IconicsDrawable(Context context, String icon) {
		// The glyph the library would draw from its font is replaced by a letter: "gmd_forum"
		// drops "gmd_" and gives "F", and a key with no '_' keeps its own first letter.
		String name = icon.substring(icon.indexOf('_') + 1);
		letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.ROOT);
		density = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	// paddingDp(int)
	public IconicsDrawable b(int paddingDp) {
		padding = (int) (paddingDp * density);
		invalidateSelf();
		return this;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setTextSize(Math.max(0, bounds.height() - 2 * padding));
		float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(letter, bounds.exactCenterX(), baseline, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) (24 * density);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (24 * density);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
