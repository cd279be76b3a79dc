/*
 * Reads the active network from ConnectivityManager and maps it to a short lowercase label. A null
 * context, a missing service, no active network or a network that is not connected all yield the
 * empty string rather than null, so callers can append the result directly.
 */
package com.baidu.cyberplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type the player reports with its logs: "wifi", "mobile", another type name, or "" when
 * not connected.
 */
public class NetworkUtils {
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type uses the platform's type name in lower case; for example, a name of
        // "ETHERNET" gives "ethernet".
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }
}
