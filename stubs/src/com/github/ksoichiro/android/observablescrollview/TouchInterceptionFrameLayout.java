// Stand-in for Android-ObservableScrollView's TouchInterceptionFrameLayout: lets its listener take over vertical drags from its children.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptionFrameLayout extends FrameLayout {
	private TouchInterceptionListener listener;
	private boolean intercepting;
	private float downX;
	private float downY;
	private float lastY;

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollInterceptionListener(TouchInterceptionListener listener) {
		this.listener = listener;
	}

	// Raw coordinates: the layout itself may move while it is dragged.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				lastY = downY;
				intercepting = false;
				break;
			case MotionEvent.ACTION_MOVE:
				intercepting = listener.shouldInterceptTouchEvent(ev.getRawX() - downX, ev.getRawY() - downY);
				lastY = ev.getRawY();
				break;
			default:
				intercepting = false;
				break;
		}
		return intercepting;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				lastY = downY;
				intercepting = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!intercepting) {
					intercepting = listener.shouldInterceptTouchEvent(ev.getRawX() - downX, ev.getRawY() - downY);
				}
				if (intercepting) {
					listener.onMoveMotionEvent(ev.getRawY() - lastY);
				}
				lastY = ev.getRawY();
				return true;
			default:
				if (intercepting) {
					listener.onUpOrCancelMotionEvent();
				}
				intercepting = false;
				return true;
		}
	}

	/**
	 * The library's listener methods also take the MotionEvent and hear of touch downs; these get
	 * only diffs.
	 */
	public interface TouchInterceptionListener {
		// whether the layout takes over the gesture, diffs from where it started
		boolean shouldInterceptTouchEvent(float diffX, float diffY);

		// the vertical move since the last event of a taken-over gesture
		void onMoveMotionEvent(float diffY);

		// a taken-over gesture ended
		void onUpOrCancelMotionEvent();
	}
}
