// Stand-in for ViewPagerIndicator's UnderlinePageIndicator: a bar that moves along the view as the pager's pages change.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bar whose left edge follows the bound pager's page and scroll offset, and passes each
 * page event on to an optional listener.
 */
public class UnderlinePageIndicator extends View {
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int thumbWidth;
	private int position;
	private float positionOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF33B5E5);
	}

	/**
	 * No adapter check here, unlike the library, which throws IllegalStateException when the pager
	 * has no adapter.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(new PageListener());
		position = pager.getCurrentItem();
		invalidate();
	}

	// Width of the bar in pixels; 0 makes it one page's share of the width.
	public void setThumbWidth(int width) {
		thumbWidth = width;
		invalidate();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		position = item;
		positionOffset = 0;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float width = getWidth();
		float barWidth = thumbWidth > 0 ? Math.min(thumbWidth, width) : width / count;
		float step = count > 1 ? (width - barWidth) / (count - 1) : 0;
		float left = (position + positionOffset) * step;
		canvas.drawRect(left, 0, left + barWidth, getHeight(), paint);
	}

	private final class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int page, float offset, int offsetPixels) {
			position = page;
			positionOffset = offset;
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(page, offset, offsetPixels);
			}
		}

		@Override
		public void onPageSelected(int page) {
			position = page;
			positionOffset = 0;
			invalidate();
			if (delegate != null) {
				delegate.onPageSelected(page);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}
