// Stand-in for Android-ObservableScrollView's TouchInterceptionFrameLayout: lets its listener take over vertical drags from its children.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptionFrameLayout extends FrameLayout {
	private p listener;
	private boolean intercepting;
	private float downX;
	private float downY;
	private float lastY;

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollInterceptionListener(p listener) {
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
				intercepting = listener.a(ev.getRawX() - downX, ev.getRawY() - downY);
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
					intercepting = listener.a(ev.getRawX() - downX, ev.getRawY() - downY);
				}
				if (intercepting) {
					listener.a(ev.getRawY() - lastY);
				}
				lastY = ev.getRawY();
				return true;
			default:
				if (intercepting) {
					listener.a();
				}
				intercepting = false;
				return true;
		}
	}
}
