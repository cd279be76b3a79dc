/*
 * Syncs the save-records checkbox with the server. With a network, the box shows loading and a
 * collect-group request carries 1 when checked or 0 when unchecked. Without one, the box is
 * flipped back. A statistics event is logged whenever the box ends up checked.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class SaveRecordsToggleListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    SaveRecordsToggleListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (new NetworkStateChecker(activity).checkNetworkWithTips()) {
            activity.mSaveRecordsCheckBox.switchCheckboxLoadingMode();
            // The flag follows the box's current state, and the result is delivered to
            // mSaveGroupResultReceiver.
            if (activity.mSaveRecordsCheckBox.isChecked()) {
                CloudP2pServiceLauncher.collectGroup(activity,
                        activity.mSaveGroupResultReceiver,
                        activity.mGid,
                        1);
            } else {
                CloudP2pServiceLauncher.collectGroup(activity,
                        activity.mSaveGroupResultReceiver,
                        activity.mGid,
                        0);
            }
        } else {
            // Offline, the box is inverted to undo the tap, so a box just switched on ends up off
            // again.
            activity.mSaveRecordsCheckBox.setChecked(
                    !activity.mSaveRecordsCheckBox.isChecked());
        }
        // This check runs after the offline flip, so a box flipped back to checked also logs the
        // event.
        if (activity.mSaveRecordsCheckBox.isChecked()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_group_conversation_save_records");
        }
    }
}
