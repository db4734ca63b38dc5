// Stand-in for NineOldAndroids' ValueAnimator (obfuscated com.c.a.ad): the platform ValueAnimator.
package com.c.a;

import android.animation.ValueAnimator;

public class ad extends ValueAnimator {
	// ofFloat(float...)
	public static ad b(float... values) {
		ad animator = new ad();
		animator.setFloatValues(values);
		return animator;
	}

	// setDuration(long)
	public ad b(long duration) {
		setDuration(duration);
		return this;
	}

	// addUpdateListener(AnimatorUpdateListener)
	public void a(final ak listener) {
		addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				listener.a(ad.this);
			}
		});
	}

	// start()
	public void a() {
		start();
	}

	// getAnimatedValue()
	public Object e() {
		return getAnimatedValue();
	}
}
