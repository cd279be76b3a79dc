/*
 * Handles the title bar of the cluster switch screen. Back closes the screen, and the right button
 * has no action.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

class SwitchActivityTitleListener implements ICommonTitleBarClickListener {
    final TimelineClusterSwitchActivity activity;

    SwitchActivityTitleListener(TimelineClusterSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackButtonClicked() {
        // No result is set here, so the caller gets the default canceled result instead of code 1.
        activity.finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
}
