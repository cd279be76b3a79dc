/*
 * Logs whether the show-member-names option now reads on or off, then has the activity save the
 * checkbox values.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class ShowMembersNameToggleListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    ShowMembersNameToggleListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mShowMembersNameCheckBox.isChecked()) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_open_shown_group_name");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_close_shown_group_name");
        }
        // Saving follows the log call in both branches, so either state is saved.
        activity.saveCheckedValues();
    }
}
