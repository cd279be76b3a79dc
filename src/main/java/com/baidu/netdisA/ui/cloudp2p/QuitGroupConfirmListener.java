/*
 * Dialog callbacks for quitting a group. Cancel does nothing; OK closes the dialog, asks the
 * service to remove the current user from the group, and logs the quit event.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class QuitGroupConfirmListener implements DialogCtrListener {
    final GroupConversationDetailActivity activity;

    QuitGroupConfirmListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        activity.mQuitGroupDialog.dismissDialog();
        // Quitting reuses the remove-member request with a one-element array holding the user's
        // own uk; the outcome goes to mQuitGroupResultReceiver.
        CloudP2pServiceLauncher.removeGroupUser(activity, activity.mQuitGroupResultReceiver,
                activity.mGid, new long[]{activity.mUserUk});
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_group_conversation_quit_group");
    }
}
