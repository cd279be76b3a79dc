/*
 * Clicking the close button on the VIP overdue tooltip calls AboutMeActivity.closeVipOverdueTip,
 * through the activity reference passed to the constructor.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class AboutMeCloseVipTipListener implements ToolTip.OnCloseButtonClickListener {
    final AboutMeActivity activity;

    AboutMeCloseVipTipListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseButtonClicked() {
        activity.closeVipOverdueTip();
    }

}
