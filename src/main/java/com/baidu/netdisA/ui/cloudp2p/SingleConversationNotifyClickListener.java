/*
 * Handles the notification checkbox of a single conversation. If the box is now unchecked, it
 * counts a close-notification event; it then writes the new state through NotifySwitchRunnable.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class SingleConversationNotifyClickListener implements View.OnClickListener {

    final SingleConversationDetailActivity activity;

    SingleConversationNotifyClickListener(SingleConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!activity.mNotificationCheckBox.isChecked()) {
            // 关闭消息通知时打点
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_single_conversation_close_notifation");
        }
        // Each click starts a new thread, so the provider insert does not run on the UI thread.
        new Thread(new NotifySwitchRunnable(this)).start();
    }
}
