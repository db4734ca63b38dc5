// Stand-in for PhotoDraweeView: a SimpleDraweeView that tells its listener about single taps on the photo.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Passes only single taps to its listener; unlike the library, it does no pinch zoom or dragging.
 */
public class PhotoDraweeView extends SimpleDraweeView {
	private final GestureDetector gestureDetector;
	private OnViewTapListener onViewTapListener;

	public PhotoDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap();
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
