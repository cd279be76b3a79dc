/*
 * Confirm-dialog handler for unfollowing a user. OK shows a waiting progress dialog, asks the
 * service to cancel the follow for the activity's mUk with mDeleteFollowReceiver getting the
 * result, and logs a click statistic; cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DeleteFollowDialogListener implements DialogCtrListener {
    final UserInfoActivity activity;

    DeleteFollowDialogListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        activity.showProgressDialog(R.string.cloud_p2p_common_tips_waiting);
        CloudP2pServiceLauncher.cancelFollow(activity, activity.mDeleteFollowReceiver, activity.mUk);
        NetdiskStatisticsLogForMutilFields.getInstance().log("remove_follow_button_click");
    }
}
