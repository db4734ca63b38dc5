/*
 * Lets vertical drags slide the activity's app bar and the fragment's content container together
 * as a collapsing header. shouldInterceptTouchEvent decides whether a drag belongs to the header
 * and records a moving flag and a direction in the fragment. onMoveMotionEvent then shifts both
 * views by the drag. onUpOrCancelMotionEvent clears the flag and passes the recorded direction
 * back to the fragment.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.FrameLayout;

import com.apps.bnaise.R;
import com.nineoldandroids.view.ViewHelper;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout.TouchInterceptionListener;

final class AppBarScrollListener implements TouchInterceptionListener {

    final ForumTabFragment fragment;

    AppBarScrollListener(ForumTabFragment forumTabFragment) {
        this.fragment = forumTabFragment;
    }

    @Override
    public final void onUpOrCancelMotionEvent() {
        this.fragment.headerMoving = false;
        ForumTabFragment.handleScrollState(this.fragment, this.fragment.lastScrollState);
    }

    @Override
    public final void onMoveMotionEvent(float diffY) {
        View appBar = this.fragment.getActivity().findViewById(R.id.app_bar);
        // Clamps the offset between minus the app bar height and zero: with a 56 px bar at -20, a
        // diffY of -50 gives -70, clamped to -56.
        float translationY = Math.min(0.0f, Math.max(-appBar.getHeight(), ViewHelper.getTranslationY(this.fragment.container) + diffY));
        ViewHelper.setTranslationY(this.fragment.container, translationY);
        ViewHelper.setTranslationY(appBar, translationY);
        if (translationY < 0.0f) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fragment.container.getLayoutParams();
            // Growing the container by the hidden amount keeps its bottom edge in place while it
            // slides up; the height is changed only while the offset is negative.
            layoutParams.height = (int) (this.fragment.getContentHeight() - translationY);
            this.fragment.container.requestLayout();
        }
    }

    @Override
    public final boolean shouldInterceptTouchEvent(float diffX, float diffY) {
        boolean intercepted = false;
        // Gestures that are mainly horizontal beyond the touch slop, with no header drag under
        // way, return false and leave the flag unchanged.
        if (this.fragment.headerMoving || this.fragment.touchSlop >= Math.abs(diffX) || Math.abs(diffY) >= Math.abs(diffX)) {
            if (this.fragment.scrollView == null) {
                this.fragment.headerMoving = false;
            } else {
                int height = this.fragment.getActivity().findViewById(R.id.app_bar).getHeight();
                int translationY = (int) ViewHelper.getTranslationY(this.fragment.container);
                boolean dyNegative = diffY < 0.0f;
                boolean dyPositive = 0.0f < diffY;
                // A downward finger move is taken only while the header is partly hidden; an
                // upward one only while it is not yet fully hidden (offset above minus the bar
                // height).
                if (dyPositive) {
                    if (translationY < 0) {
                        this.fragment.headerMoving = true;
                        this.fragment.lastScrollState = ScrollState.UP;
                        intercepted = true;
                    }
                } else if (dyNegative && -height < translationY) {
                    this.fragment.headerMoving = true;
                    this.fragment.lastScrollState = ScrollState.DOWN;
                    intercepted = true;
                }
                if (!intercepted) {
                    this.fragment.headerMoving = false;
                }
            }
        }
        return intercepted;
    }
}
