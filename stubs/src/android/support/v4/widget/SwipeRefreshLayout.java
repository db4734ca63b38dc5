// Stand-in for support-v4's SwipeRefreshLayout: a pull-down on its content, when that can't scroll up, asks its listener to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	private final int touchSlop;
	private final float pullDistance;
	private final float barHeight;
	private final Paint paint = new Paint();
	private OnRefreshListener listener;
	private int[] colors = {0xFF33B5E5};
	private int startOffset;
	private int endOffset;
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	private float progress;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		pullDistance = 64 * density;
		barHeight = 4 * density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorSchemeResources(int... colorResIds) {
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	/**
	 * The scale argument is ignored in this stub, whereas the support library uses it to make the
	 * indicator grow as it is pulled down; only the start and end offsets are kept.
	 */
	public void setProgressViewOffset(boolean scale, int start, int end) {
		startOffset = start;
		endOffset = end;
		invalidate();
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	// Whether the content can still scroll up, so that a pull-down scrolls it instead of refreshing.
	public boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp()) {
			dragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - downY > touchSlop) {
					dragging = true;
				}
				break;
			default:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return isEnabled() && !refreshing && !canChildScrollUp();
			case MotionEvent.ACTION_MOVE:
				progress = Math.max(0, Math.min(1, (ev.getY() - downY) / pullDistance));
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (progress >= 1) {
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// fall through
			default:
				progress = 0;
				dragging = false;
				invalidate();
				return true;
		}
	}

	// The indicator: a bar of the scheme's colours while refreshing, growing with the pull while dragging.
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		// While refreshing, this stub draws the bar again only on invalidate and never moves it,
		// whereas the support library keeps its indicator animating until refreshing stops.
		if (refreshing) {
			float segment = (float) width / colors.length;
			for (int i = 0; i < colors.length; i++) {
				paint.setColor(colors[i]);
				canvas.drawRect(i * segment, endOffset, (i + 1) * segment, endOffset + barHeight, paint);
			}
		} else if (progress > 0) {
			float top = startOffset + (endOffset - startOffset) * progress;
			float half = width * progress / 2;
			paint.setColor(colors[0]);
			canvas.drawRect(width / 2f - half, top, width / 2f + half, top + barHeight, paint);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
