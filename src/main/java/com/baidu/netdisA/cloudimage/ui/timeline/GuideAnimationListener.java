/*
 * Drives the guide animation's frames. When the animation starts, the circle icon is hidden. When
 * it ends, the click icon is shown, the next frame is queued on the guide view's handler and a
 * replay is scheduled. The listener reads and writes the guide view's fields directly.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.netdisA.R;

class GuideAnimationListener implements Animation.AnimationListener {
    final Animation animation;
    final TimelineGuideView guideView;

    GuideAnimationListener(TimelineGuideView view, Animation animation) {
        this.guideView = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // A null handler means the guide is no longer active, so no further frames are queued.
        if (guideView.mAnimHandler == null) {
            return;
        }
        guideView.mFirstAnim = true;
        guideView.mCircleImage.setVisibility(View.VISIBLE);
        // 动画结束后显示点击的图标
        guideView.mCircleImage.setImageResource(R.drawable.float_circle_icon_click);
        // The second frame follows 150 ms later, through the guide view's own handler.
        guideView.mAnimHandler.sendEmptyMessageDelayed(TimelineGuideView.SECOND_FRAME_MSG, 150L);

        // A replay is scheduled only while mRepeatCount is below 1. It runs 1000 ms later on a
        // Handler bound to the current thread's looper.
        if (guideView.mRepeatCount < 1)
        {
            new Handler().postDelayed(new GuideAnimationRunnable(this),
                    1000L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 隐藏item子项上的标识
        this.guideView.mCircleImage.setVisibility(View.GONE);
    }
}
