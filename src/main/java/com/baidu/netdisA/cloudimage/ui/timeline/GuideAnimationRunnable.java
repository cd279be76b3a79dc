package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

/**
 * Each run is one guide cycle. It hides the circle, replays the listener's animation on the hand
 * and raises mRepeatCount by one, so three runs raise it by 3.
 */
class GuideAnimationRunnable implements Runnable {

    final GuideAnimationListener guideView;

    GuideAnimationRunnable(GuideAnimationListener guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        guideView.guideView.mCircleImage.setVisibility(View.GONE);
        guideView.guideView.mHandImage.startAnimation(guideView.animation);
        ++guideView.guideView.mRepeatCount;
    }
}
