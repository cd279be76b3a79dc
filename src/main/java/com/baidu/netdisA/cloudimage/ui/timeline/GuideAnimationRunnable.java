/*
 * Runs once when posted: hides the guide view's circle image, starts the listener's animation on
 * the hand image and adds one to its repeat count.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class GuideAnimationRunnable implements Runnable {

    final GuideAnimationListener listener;

    GuideAnimationRunnable(GuideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.guideView.mCircleImage.setVisibility(View.GONE);
        listener.guideView.mHandImage.startAnimation(listener.animation);
        ++listener.guideView.mRepeatCount;
    }
}
