/*
 * When run, reveals the menu's content view and scales it from zero to full height over 200 ms.
 */
package com.baidu.netdisA.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Reveals CategoryPopupMenu's content a moment after the window has opened, unfolding it
 * from the top.
 */
class ShowContentRunnable implements Runnable {
    final CategoryPopupMenu menu;

    ShowContentRunnable(CategoryPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        // Skips the reveal when the window was dismissed, or never created, before the delayed
        // run.
        if (menu.mPopupWindow == null || !menu.mPopupWindow.isShowing()) {
            return;
        }
        menu.mContentView.setVisibility(View.VISIBLE);
        Animation expandAnim = new ScaleAnimation(1f, 1f, 0f, 1f);
        expandAnim.setDuration(200);
        // Stops any earlier expansion so this one restarts from zero height.
        menu.mContentView.clearAnimation();
        menu.mContentView.startAnimation(expandAnim);
    }
}
