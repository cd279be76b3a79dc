/*
 * Handles the title bar of the follow list screen opened from a file share. Back closes it, and
 * the right button opens the add-follow screen and logs a statistics event.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

class ShareFollowTitleBarListener implements ICommonTitleBarClickListener {

    @Override
    public void onBackButtonClicked() {
        activity.finish();
    }

    @Override
    public void onRightButtonClicked() {
        // Forwards the extras this screen was started with to the add-follow screen.
        AddFollowActivity.startAddFollowActivity(activity, activity.getIntent().getExtras());
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_add_followlist_from_share_file");
    }

    final FollowListTabActivity activity;

    ShareFollowTitleBarListener(FollowListTabActivity activity) {
        this.activity = activity;
    }
}
