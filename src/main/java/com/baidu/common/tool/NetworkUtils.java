/*
 * Reports whether the active network is an available Wi-Fi connection, using the application
 * context that the IConfig service supplies.
 */
package com.baidu.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;

/**
 * 网络帮助类。
 */
public class NetworkUtils {
    /**
     * 判断当前是否连接了可用的WiFi网络。
     *
     * @return 是否为可用的WiFi连接。
     */
    public static final boolean isWifiConnected() {
        IConfig config = ServiceLocator.getInstance().getService(IConfig.class);
        Context lvContext = config.getApplicationContext();
        boolean lvResult = false;
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) lvContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No active network, or one that is not available, leaves the result false; any
            // exception is logged and also yields false.
            if (info != null && info.isAvailable()) {
                lvResult = info.getType() == ConnectivityManager.TYPE_WIFI;
            } 
        } catch (Exception e) {
            Logger.logThrowable(e);
        } 
        return lvResult;
    } 
}
