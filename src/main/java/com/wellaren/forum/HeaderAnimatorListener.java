package com.wellaren.forum;

import android.view.View;
import android.widget.FrameLayout;

import com.apps.bnaise.R;
import com.c.a.ad;
import com.c.a.ak;

final class HeaderAnimatorListener implements ak {
    final ForumTabFragment fragment;

    HeaderAnimatorListener(ForumTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void a(ad animator) {
        float translationY = (Float) animator.e();
        View appBar = this.fragment.getActivity().findViewById(R.id.app_bar);
        com.c.c.a_2.a(this.fragment.container, translationY);
        com.c.c.a_2.a(appBar, translationY);
        if (translationY < 0.0F) {
            // Grow the container so it still fills the screen while shifted up
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.fragment.container.getLayoutParams();
            params.height = (int) (-translationY + this.fragment.getContentHeight());
            this.fragment.container.requestLayout();
        }
    }
}
