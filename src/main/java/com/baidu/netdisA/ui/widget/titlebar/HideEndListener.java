/*
 * Completes EditModeLayout.hide(): when the exit animation ends, it sets the layout's container
 * GONE, which removes it from the layout space. Start and repeat events are ignored.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;
import android.view.animation.Animation;

class HideEndListener implements Animation.AnimationListener {

    HideEndListener(EditModeLayout l) {
        layout = l;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ///////////////////// fields
    final EditModeLayout layout;
}
