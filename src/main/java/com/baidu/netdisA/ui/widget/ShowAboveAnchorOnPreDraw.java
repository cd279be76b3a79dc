/*
 * Pre-draw hook that shows a ShareGuidePopMenu beside its anchor once the anchor has been laid
 * out. The menu's mHasGetSize flag makes it show only once, and the hook then unregisters itself.
 */
package com.baidu.netdisA.ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class ShowAboveAnchorOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final View anchor;
    final ShareGuidePopMenu menu;

    ShowAboveAnchorOnPreDraw(ShareGuidePopMenu shareGuidePopMenu, View view) {
        this.menu = shareGuidePopMenu;
        this.anchor = view;
    }

    @Override
    public boolean onPreDraw() {
        if (!this.menu.mHasGetSize) {
            this.menu.mCurrentRelativeView = this.anchor;
            this.menu.mHasGetSize = true;
            int[] iArr = new int[2];
            this.anchor.getLocationOnScreen(iArr);
            // With TOP|RIGHT gravity, x counts from the screen's right edge: display width 1080,
            // anchor left 900 and width 100 give x = 1080 - 1000 + 100 = 180, which ends the menu
            // at the anchor's left edge. Subtracting half the height difference centres the menu
            // vertically on the anchor.
            Rect rect = new Rect(iArr[0], iArr[1], iArr[0] + this.anchor.getWidth(), iArr[1] + this.anchor.getHeight());
            // 53 = Gravity.TOP | Gravity.RIGHT
            this.menu.showAtLocation(this.anchor, 53, (this.menu.mWindowManager.getDefaultDisplay().getWidth() - rect.right) + this.anchor.getWidth(), rect.top - ((this.menu.getRootMeasuredHeight() - this.anchor.getHeight()) / 2));
            this.anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
