/*
 * Handles a tap on the group notification checkbox: logs a statistics event when the box reads
 * unchecked, then has the activity save the checkbox values.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class NotificationCheckClickListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    NotificationCheckClickListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.mNotificationCheckBox.isChecked()) {
            // 关闭群消息提醒
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("cloudp2p_group_conversation_close_notifation");
        }
        // Saving runs on every tap, whichever state the box is in.
        activity.saveCheckedValues();
    }
}
