/*
 * Handles the two button actions of the mobile data flow alert notification and passes the user's
 * choice to a TransferTaskController. registerReceiver must be called with a context before the
 * broadcasts arrive, and unregisterReceiver must be called with the same receiver to stop them.
 * Both buttons dismiss the notification first. The left one logs acceptance and restarts all
 * tasks. The right one logs rejection, calls onNetworkChanged(false), turns on Wi-Fi-only
 * downloads and tells the dialog manager the state changed.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * Receives the button clicks of the mobile data flow alert notification
 * 
 */
class FlowAlertReceiver extends BroadcastReceiver {

    private final TransferTaskController callback;

    public FlowAlertReceiver(TransferTaskController callback) {
        this.callback = callback;
    }

    static void registerReceiver(final Context context, final FlowAlertReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_LEFT");
        filter.addAction("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_RIGHT");
        context.registerReceiver(receiver, filter);
    }

    static void unregisterReceiver(final Context context, final FlowAlertReceiver receiver) {
        // Android throws IllegalArgumentException here if this receiver is not registered on the
        // given context.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action check, so the notification is cleared even for an action that
        // matches neither button.
        NotificationHelper.cancelFlowAlertNotification();
        if ("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_LEFT".equals(intent.getAction())) {
            NetdiskStatisticsLog.log("accept_notwifi");
            callback.restartAllTasks();
        } else if ("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_FLOW_ALERT_RIGHT".equals(intent.getAction())) {
            NetdiskStatisticsLog.log("reject_notwifi");
            callback.onNetworkChanged(false);
            // Stores the Wi-Fi-only choice before the dialog manager is told, with true passed as
            // the new state.
            DownloadWifiSettings.setDownloadOnWifiOnly(true);
            FlowAlertDialogManager.getInstance().notifyStateChanged(true);
        }
    }
}
