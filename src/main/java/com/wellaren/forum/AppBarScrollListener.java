package com.wellaren.forum;

import android.view.View;
import android.widget.FrameLayout;

import com.apps.bnaise.R;
import com.c.c.a_2;
import com.github.ksoichiro.android.observablescrollview.n;
import com.github.ksoichiro.android.observablescrollview.p;

final class AppBarScrollListener implements p {

    final ForumTabFragment fragment;

    AppBarScrollListener(ForumTabFragment forumTabFragment) {
        this.fragment = forumTabFragment;
    }

    @Override
    public final void a() {
        this.fragment.headerMoving = false;
        ForumTabFragment.handleScrollState(this.fragment, this.fragment.lastScrollState);
    }

    @Override
    public final void a(float diffY) {
        View appBar = this.fragment.getActivity().findViewById(R.id.app_bar);
        float translationY = Math.min(0.0f, Math.max(-appBar.getHeight(), a_2.a(this.fragment.container) + diffY));
        a_2.a(this.fragment.container, translationY);
        a_2.a(appBar, translationY);
        if (translationY < 0.0f) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fragment.container.getLayoutParams();
            layoutParams.height = (int) (this.fragment.getContentHeight() - translationY);
            this.fragment.container.requestLayout();
        }
    }

    @Override
    public final boolean a(float diffX, float diffY) {
        boolean intercepted = false;
        if (this.fragment.headerMoving || this.fragment.touchSlop >= Math.abs(diffX) || Math.abs(diffY) >= Math.abs(diffX)) {
            if (this.fragment.scrollView == null) {
                this.fragment.headerMoving = false;
            } else {
                int height = this.fragment.getActivity().findViewById(R.id.app_bar).getHeight();
                int translationY = (int) a_2.a(this.fragment.container);
                boolean dyNegative = diffY < 0.0f;
                boolean dyPositive = 0.0f < diffY;
                if (dyPositive) {
                    if (translationY < 0) {
                        this.fragment.headerMoving = true;
                        this.fragment.lastScrollState = n.b;
                        intercepted = true;
                    }
                } else if (dyNegative && -height < translationY) {
                    this.fragment.headerMoving = true;
                    this.fragment.lastScrollState = n.c;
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
