/*
 * Applies each frame of the header animation from ForumTabFragment.animateHeaderTo: the same
 * vertical offset moves both the fragment's container and the activity's app bar. When shifted
 * upward, the container's height becomes the content height plus the shift, so a -168 offset with
 * 1700 px of content gives 1868.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.FrameLayout;

import com.apps.bnaise.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class HeaderAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ForumTabFragment fragment;

    HeaderAnimatorListener(ForumTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // ValueAnimator.ofFloat yields Float values, so this unboxing cast holds.
        float translationY = (Float) animator.getAnimatedValue();
        View appBar = this.fragment.getActivity().findViewById(R.id.app_bar);
        ViewHelper.setTranslationY(this.fragment.container, translationY);
        ViewHelper.setTranslationY(appBar, translationY);
        if (translationY < 0.0F) {
            // Grow the container so it still fills the screen while shifted up
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.fragment.container.getLayoutParams();
            params.height = (int) (-translationY + this.fragment.getContentHeight());
            this.fragment.container.requestLayout();
        }
    }
}
