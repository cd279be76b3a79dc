/*
 * The recycle bin tooltip's close button records the click time through
 * AboutMeActivity.updateClickRecycleBinTipTime. Nothing else happens on close.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.widget.tooltip.ToolTip;

class AboutMeRecycleBinTipListener implements ToolTip.OnCloseButtonClickListener {
    final AboutMeActivity activity;

    AboutMeRecycleBinTipListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseButtonClicked() {
        activity.updateClickRecycleBinTipTime();
    }
}
