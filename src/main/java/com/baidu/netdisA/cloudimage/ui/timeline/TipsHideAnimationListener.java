package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the tips view at the end of its hide animation.
 */
class TipsHideAnimationListener implements Animation.AnimationListener {
    final TimelineFragment fragment;

    TipsHideAnimationListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation does not change visibility, so GONE is set here to remove the view from
        // layout.
        fragment.mTipsView.setVisibility(View.GONE);
    }
}
