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
        this.fragment.headerHidden = false;
        ForumTabFragment.handleScrollState(this.fragment, this.fragment.headerHeight);
    }

    @Override
    public final void onMoveMotionEvent(float f) {
        View findViewById = this.fragment.getActivity().findViewById(R.id.app_bar);
        float min = Math.min(0.0f, Math.max(-findViewById.getHeight(), ViewHelper.getTranslationY(this.fragment.container) + f));
        ViewHelper.setTranslationY(this.fragment.container, min);
        ViewHelper.setTranslationY(findViewById, min);
        if (min < 0.0f) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fragment.container.getLayoutParams();
            layoutParams.height = (int) (this.fragment.getContentHeight() - min);
            this.fragment.container.requestLayout();
        }
    }

    @Override
    public final boolean shouldInterceptTouchEvent(float f, float f2) {
        boolean intercepted = false;
        if (this.fragment.headerHidden || this.fragment.touchSlop >= Math.abs(f) || Math.abs(f2) >= Math.abs(f)) {
            if (this.fragment.scrollView == null) {
                this.fragment.headerHidden = false;
            } else {
                int height = this.fragment.getActivity().findViewById(R.id.app_bar).getHeight();
                int translationY = (int) ViewHelper.getTranslationY(this.fragment.container);
                boolean dyNegative = f2 < 0.0f;
                boolean dyPositive = 0.0f < f2;
                if (dyPositive) {
                    if (translationY < 0) {
                        this.fragment.headerHidden = true;
                        this.fragment.headerHeight = ScrollState.UP;
                        intercepted = true;
                    }
                } else if (dyNegative && -height < translationY) {
                    this.fragment.headerHidden = true;
                    this.fragment.headerHeight = ScrollState.DOWN;
                    intercepted = true;
                }
                if (!intercepted) {
                    this.fragment.headerHidden = false;
                }
            }
        }
        return intercepted;
    }
}
