/*
 * Passes connection-status broadcasts on to the settings screen and ignores intents with any other
 * action.
 */
package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听连接状态变化，并更新设置界面的连接状态。</br>
 *
 */
class PhoneForgetConnectionReceiver extends BroadcastReceiver {
    final PhoneForgetSettings settings;

    PhoneForgetConnectionReceiver(PhoneForgetSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.netdisA.ACTION_CONNECTION_CHANGED".equals(intent.getAction())) {
            // A missing extra counts as disconnected, because the default is false.
            boolean isConnected = intent.getBooleanExtra("extra_connection_status",
                    false);
            settings.setConnectStatus(isConnected);
        }
    }
}
