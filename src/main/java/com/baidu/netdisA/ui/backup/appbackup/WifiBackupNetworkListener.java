/*
 * Starts the automatic backup when the network switches to Wi-Fi, but only if the activity was
 * waiting for Wi-Fi and auto backup is still switched on.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.appbackup.service.AppBackupServiceStarter;
import com.baidu.netdisA.kernel.device.network.NetWorkMonitor;

class WifiBackupNetworkListener implements NetWorkMonitor.NetWorkChangeListener {
    final AppBackupActivity activity;

    WifiBackupNetworkListener(AppBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(boolean isNetWorkAvailable, boolean isWifiNetWork) {
        if ((this.activity.mWaitingWifi) && (isWifiNetWork) && (this.activity.mAutoBackupView.isChecked())) {
            // Cleared first so repeated Wi-Fi events start only one backup until the flag is set
            // again.
            this.activity.mWaitingWifi = false;
            this.activity.mDescribeText.setText(R.string.app_backuping_status);
            AppBackupServiceStarter.startBackup(this.activity, true, this.activity.mAppBackupReceiver);
        }
    }
}
