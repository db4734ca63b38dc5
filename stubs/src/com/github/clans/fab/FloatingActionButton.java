// Stand-in for Clans' FloatingActionButton: a round button in the normal/pressed colours that can be shown and hidden.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
	private int colorNormal;
	private int colorPressed;

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorNormal(int color) {
		colorNormal = color;
		updateBackground();
	}

	public void setColorPressed(int color) {
		colorPressed = color;
		updateBackground();
	}

	/**
	 * Each state gets a flat oval with no shadow, unlike the library's button, which draws a
	 * shadow unless told not to.
	 */
	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, circle(colorPressed));
		background.addState(new int[0], circle(colorNormal));
		setBackground(background);
	}

	private static ShapeDrawable circle(int color) {
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(color);
		return circle;
	}

	public void show(boolean animate) {
		if (isHidden()) {
			setVisibility(VISIBLE);
			if (animate) {
				startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			}
		}
	}

	public void hide(boolean animate) {
		if (getVisibility() == VISIBLE) {
			setVisibility(INVISIBLE);
			if (animate) {
				startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
			}
		}
	}

	public boolean isHidden() {
		return getVisibility() == INVISIBLE;
	}
}
