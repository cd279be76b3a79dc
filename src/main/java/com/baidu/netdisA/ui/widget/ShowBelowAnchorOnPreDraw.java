/*
 * Pre-draw hook that shows the ShareGuidePopMenu once, guarded by mHasGetSize, then unregisters
 * itself. The menu is centred horizontally and raised from the screen bottom by the anchor's
 * height.
 */
package com.baidu.netdisA.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class ShowBelowAnchorOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final View anchor;
    final ShareGuidePopMenu menu;

    ShowBelowAnchorOnPreDraw(ShareGuidePopMenu shareGuidePopMenu, View view) {
        this.menu = shareGuidePopMenu;
        this.anchor = view;
    }

    @Override
    public boolean onPreDraw() {
        if (!this.menu.mHasGetSize) {
            this.menu.mCurrentRelativeView = this.anchor;
            this.menu.mHasGetSize = true;
            // 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
            this.menu.showAtLocation(this.anchor, 81, 0, this.anchor.getHeight());
            this.anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
