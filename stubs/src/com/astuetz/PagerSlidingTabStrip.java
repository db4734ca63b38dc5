// Stand-in for PagerSlidingTabStrip: a scrolling row of the pager's page titles; a tap switches pages, a bar marks the current one.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private final int tabPadding;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int position;
	private float positionOffset;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private boolean allCaps = true;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (8 * density);
		underlineHeight = (int) (2 * density);
		dividerPadding = (int) (12 * density);
		tabPadding = (int) (24 * density);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setDividerPadding(int padding) {
		dividerPadding = padding;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		styleTabs();
	}

	public void setAllCaps(boolean allCaps) {
		this.allCaps = allCaps;
		styleTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	// One tab per page of the pager's adapter, titled with its page title.
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(new PageListener());
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		styleTabs();
		position = pager.getCurrentItem();
		positionOffset = 0;
		invalidate();
	}

	private void styleTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(textColor);
			tab.setAllCaps(allCaps);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabs.getChildCount();
		if (count == 0 || position >= count) {
			return;
		}
		int height = getHeight();
		View tab = tabs.getChildAt(position);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (positionOffset > 0 && position + 1 < count) {
			View next = tabs.getChildAt(position + 1);
			left += (next.getLeft() - left) * positionOffset;
			right += (next.getRight() - right) * positionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			float x = tabs.getChildAt(i).getRight();
			canvas.drawLine(x, dividerPadding, x, height - dividerPadding, paint);
		}
	}

	private final class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int page, float offset, int offsetPixels) {
			position = page;
			positionOffset = offset;
			if (page < tabs.getChildCount()) {
				View tab = tabs.getChildAt(page);
				scrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2, 0);
			}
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
