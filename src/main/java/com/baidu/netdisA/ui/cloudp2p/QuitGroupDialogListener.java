/*
 * Callbacks for the quit-group dialog. The cancel button does nothing, and the OK button dismisses
 * mQuitGroupDialog, sends the quit request and records a statistics event.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class QuitGroupDialogListener implements DialogCtrListener {
    final GroupConversationDetailActivity activity;

    QuitGroupDialogListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        activity.mQuitGroupDialog.dismissDialog();
        // The user leaves by being removed as a member: the array holds only mUserUk, and
        // mQuitGroupResultReceiver gets the result.
        CloudP2pServiceLauncher.removeGroupUser(activity, activity.mQuitGroupResultReceiver,
                activity.mGid, new long[]{activity.mUserUk});
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_group_conversation_quit_group");
    }
}
