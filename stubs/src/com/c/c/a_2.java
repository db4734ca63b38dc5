// Stand-in for NineOldAndroids' ViewHelper (obfuscated com.c.c.a): hands on to the platform View translation.
package com.c.c;

import android.view.View;

public class a_2 {
	// getTranslationY(View)
	public static float a(View view) {
		return view.getTranslationY();
	}

	// setTranslationY(View, float)
	public static void a(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}
