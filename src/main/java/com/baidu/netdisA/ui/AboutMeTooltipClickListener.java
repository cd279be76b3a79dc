/*
 * Opens the VIP screen when the about-me tooltip is clicked, and passes the activity's recycle-bin
 * source only when it is positive. It then asks the activity to record the tooltip click time.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class AboutMeTooltipClickListener implements ToolTip.OnToolTipClickListener {
    final AboutMeActivity activity;

    AboutMeTooltipClickListener(AboutMeActivity aboutMeActivity) {
        this.activity = aboutMeActivity;
    }

    @Override // com.baidu.netdisA.ui.widget.tooltip.ToolTip.OnToolTipClickListener
    public void onToolTipClicked() {
        if (this.activity.mRecycleBinFrom > 0) {
            VipActivity.startActivity(this.activity, this.activity.mRecycleBinFrom);
        } else {
            VipActivity.startActivity(this.activity);
        }
        // Runs after either launch branch, so the click time is recorded whichever way VIP was
        // opened.
        this.activity.updateClickRecycleBinTipTime();
    }
}
