package com.baidu.netdisA.ui.widget;

import android.view.View;

/**
 * Ends CategoryPopupMenu's collapse: dismisses the window once the animation has played and
 * clears the animation for the next opening.
 */
class DismissPopupRunnable implements Runnable {
    final CategoryPopupMenu menu;

    DismissPopupRunnable(CategoryPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        if (menu.mPopupWindow != null && menu.mPopupWindow.isShowing()) {
            menu.mPopupWindow.dismiss();
        }
        menu.mContentView.clearAnimation();
        menu.mContentView.setVisibility(View.GONE);
    }
}
