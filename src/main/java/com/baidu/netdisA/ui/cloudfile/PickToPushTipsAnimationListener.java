/*
 * Chains the tips animation onto another animation: when the watched animation ends, the
 * fragment's tips view is made visible and animated.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.netdisA.R;

class PickToPushTipsAnimationListener implements Animation.AnimationListener {
    PickToPushTipsAnimationListener(PickToPushFragment fragment) {
        this.fragment = fragment;
    }

    final PickToPushFragment fragment;

    @Override
    public void onAnimationEnd(Animation endedAnimation) {
        // Visibility is set before the animation starts so the tips view is drawn while it
        // animates; start and repeat events are ignored.
        fragment.mTipsView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(),
                R.anim.cloudfile_pick_tips_anim);
        fragment.mTipsView.startAnimation(animation);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
