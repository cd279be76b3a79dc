/*
 * Hides the activity's tips view when the fade animation started by TipsHandler ends; the repeat
 * and start callbacks do nothing.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;
import android.view.animation.Animation;

class TipsAnimationListener implements Animation.AnimationListener {

    final TipsHandler handler;
    final VideoPlayerActivity activity;

    TipsAnimationListener(TipsHandler handler, VideoPlayerActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
