// Stand-in for NineOldAndroids' ValueAnimator.AnimatorUpdateListener (obfuscated com.c.a.ak).
package com.c.a;

public interface ak {
	// onAnimationUpdate(ValueAnimator)
	void a(ad animator);
}
