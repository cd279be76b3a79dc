/*
 * Submits a new remark name for the user shown in the activity: it puts the edit dialog into
 * loading mode, sends the trimmed text with mUk to the service, and logs the event.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class MarkNameConfirmClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    MarkNameConfirmClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mUpdateMarkNameDlg.switch2LoadingMode();
        CloudP2pServiceLauncher.updateRemark(activity, activity.mUpdateMarkNameReceiver, activity.mUk,
                activity.mUpdateMarkNameDlg.getEditText().getText().toString().trim());
        NetdiskStatisticsLogForMutilFields.getInstance().log("update_markname");
    }
}
