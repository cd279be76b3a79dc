/*
 * Click listener that turns any click on the view it is attached to into performClick on the
 * anchor given at construction, so the anchor's own click handling runs.
 */
package com.baidu.netdisA.ui.widget;

import android.view.View;

class RibbonAnchorClickListener implements View.OnClickListener {
    final View anchor;
    final RibbonView ribbonView;

    RibbonAnchorClickListener(RibbonView ribbonView, View view) {
        this.ribbonView = ribbonView;
        this.anchor = view;
    }

    @Override
    public void onClick(View view) {
        this.anchor.performClick();
    }
}
