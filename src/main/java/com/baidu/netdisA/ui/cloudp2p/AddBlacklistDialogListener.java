/*
 * Confirms blacklisting the user shown in UserInfoActivity. Cancel does nothing; OK shows a
 * progress dialog, asks the cloud P2P service to block the activity's user and records the click
 * count.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class AddBlacklistDialogListener implements DialogCtrListener {

    final UserInfoActivity activity;

    AddBlacklistDialogListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        // The progress dialog opens before the service call, and the result is delivered to the
        // activity's block receiver.
        activity.showProgressDialog(R.string.blacklist_adding);
        CloudP2pServiceLauncher.blockRelation(activity,
                activity.mBlockReceiver, activity.mUk);
        //加入黑名单的时候统计
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("add_blacklist_click");
    }
}
