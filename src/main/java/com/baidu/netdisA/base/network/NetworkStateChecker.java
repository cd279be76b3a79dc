/*
 * Reports whether the device has an available active network, fetching the ConnectivityManager
 * from the stored context on every check. On failure, checkNetworkWithTips also dispatches message
 * 101 with the Activity context while a persisted ConfigStore switch is true, and message 100
 * otherwise.
 */
package com.baidu.netdisA.base.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

/**
 * 网络连通性检查
 */

public class NetworkStateChecker {

    private Context context = null;
    public static String networkTipsSwitcherKey = "network_exception_tips_switcher";
    private ConnectivityManager connectivityManager;
    private final int okCode = 0;
    private final int errorCode = 3;

    public NetworkStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns okCode (0) only when the service exists and the active NetworkInfo is non-null and
     * available; a missing service, no active network or an unavailable one all give errorCode
     * (3).
     */
    private int checkNetworkState() {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return errorCode;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {
            return okCode;
        } else {
            return errorCode;
        }
    }

    public Boolean checkNetworkWithTips() {
        if (checkNetworkState() == okCode) {
            return true;
        } else {
            // 开关开启且上下文为Activity时，关闭开关并发送带上下文的消息
            if (ConfigStore.getInstance().getBoolean(networkTipsSwitcherKey, true)
                    && context != null && context instanceof Activity) {
                // Switching the flag off and committing it before dispatch means each later
                // failure takes the else branch and sends 100, for as long as the stored value
                // stays false.
                ConfigStore.getInstance().putBoolean
                        (networkTipsSwitcherKey, false);
                ConfigStore.getInstance()
                        .commit();
                MessageDispatcher.sendMessageWithContext
                        (101, 0, 0, context);
            } else {
                MessageDispatcher.sendMessage
                        (100, 0, 0);
            }
            return false;
        }
    }

    public Boolean isNetworkAvailable() {
        return (checkNetworkState() == okCode);
    }
}
