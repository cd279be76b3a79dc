/*
 * Completes EditModeLayout.show(): when the enter animation ends, it tells the given visibility
 * listener that the strip is shown. Start and repeat events are ignored.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.animation.Animation;

class ShowEndListener implements Animation.AnimationListener {

    ShowEndListener(EditModeLayout l, EditModeLayout.EditModeLayoutVisibleListener li) {
        this.layout = l;
        this.listener = li;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ////////////////////// fields
    final EditModeLayout layout;
    /**
     * May be null; it is checked each time the animation ends.
     */
    final EditModeLayout.EditModeLayoutVisibleListener listener;
}
