/*
 * Forwards a tooltip click to AboutMeActivity.bindCard, holding only the activity reference it was
 * built with.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class AboutMeBindCardListener implements ToolTip.OnToolTipClickListener {
    final AboutMeActivity activity;

    AboutMeBindCardListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToolTipClicked() {
        activity.bindCard();
    }
}
