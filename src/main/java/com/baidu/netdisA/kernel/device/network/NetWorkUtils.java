/*
 * Static helpers that query Android's connectivity, Wi-Fi and telephony services. isConnected and
 * isWifi keep separate ten-second caches in static fields, so calls within a window return the
 * earlier answer without asking the system. getNetworkType turns the active connection into an
 * internal code (-1 none, -101 Wi-Fi, a telephony subtype, or 0), and toNetworkTypeName maps that
 * code to a label. Most helpers return null, false or -1 when a system service or its info is
 * missing.
 */
package com.baidu.netdisA.kernel.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetWorkUtils {
    /**
     * Both timestamps start at 0, so the first call always refreshes because now minus 0 exceeds
     * the interval.
     */
    private static long connectedCheckTime;
    private static long wifiCheckTime;
    private static boolean cachedConnected;
    private static boolean cachedWifi;
    private static long cacheIntervalMillis = 10000;
    private static AtomicBoolean pendingFlag = new AtomicBoolean(false);

    /**
     * From Lollipop on, scans every network and returns the first whose type matches, or null if
     * none does; older versions use the per-type lookup.
     */
    private static NetworkInfo getNetworkInfoByType(ConnectivityManager cm, int targetNetworkType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info != null && info.getType() == targetNetworkType) {
                    return info;
                }
            }
            return null;
        } else {
            return cm.getNetworkInfo(targetNetworkType);
        }
    }

    /**
     * Codes not listed here, such as 0 from an unknown type or a failed lookup, give null.
     */
    private static String toNetworkTypeName(int networkType) {
        switch (networkType) {
            case -1: // no usable active connection
                return "unavailable";
            case -101: // marker for a Wi-Fi connection
                return "wifi";
            case 4: // android.telephony.TelephonyManager#NETWORK_TYPE_CDMA
            case 1: // android.telephony.TelephonyManager#NETWORK_TYPE_GPRS
            case 2: // android.telephony.TelephonyManager#NETWORK_TYPE_EDGE
            case 7: // android.telephony.TelephonyManager#NETWORK_TYPE_1xRTT
            case 11: // android.telephony.TelephonyManager#NETWORK_TYPE_IDEN
                return "2g";
            case 6: // android.telephony.TelephonyManager#NETWORK_TYPE_EVDO_A
            case 5: // android.telephony.TelephonyManager#NETWORK_TYPE_EVDO_0
            case 3: // android.telephony.TelephonyManager#NETWORK_TYPE_UMTS
            case 8: // android.telephony.TelephonyManager#NETWORK_TYPE_HSDPA
            case 10: // android.telephony.TelephonyManager#NETWORK_TYPE_HSPA
            case 9: // android.telephony.TelephonyManager#NETWORK_TYPE_HSUPA
            case 15: // android.telephony.TelephonyManager#NETWORK_TYPE_HSPAP
            case 14: // android.telephony.TelephonyManager#NETWORK_TYPE_EHRPD
            case 12: // android.telephony.TelephonyManager#NETWORK_TYPE_EVDO_B
                return "3g";
            case 13: // android.telephony.TelephonyManager#NETWORK_TYPE_LTE
                return "4g";
        }

        return null;
    }

    public static void setPendingFlag(boolean pending) {
        // Ends with the flag equal to pending; if it already held that value, nothing changes.
        pendingFlag.compareAndSet(!pending, pending);
    }

    public static boolean isConnected(Context context) {
        // Example: refreshed at t=1000 ms and called at t=8000 ms, the gap is 7000, not more than
        // 10000, so the cached value is returned.
        if (System.currentTimeMillis() - connectedCheckTime > cacheIntervalMillis) {
            cachedConnected = checkConnected(context);
            connectedCheckTime = System.currentTimeMillis();
            return cachedConnected;
        }
        return cachedConnected;
    }

    public static boolean isWifi(Context context) {
        if (System.currentTimeMillis() - wifiCheckTime > cacheIntervalMillis) {
            cachedWifi = isWifiConnected(context);
            wifiCheckTime = System.currentTimeMillis();
            return cachedWifi;
        }
        return cachedWifi;
    }

    public static String getNetworkName(Context context) {
        if (context == null) {
            return null;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            } else {
                // With no active network, or a null type name, the result is null.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null) {
                    return null;
                } else {
                    String typeName = info.getTypeName();
                    if (typeName == null) {
                        return null;
                    } else {
                        // For a mobile connection the connection's extra info is returned
                        // lower-cased instead of the type name, and null if it has none.
                        if (typeName.toLowerCase().contains("mobile")) {
                            typeName = info.getExtraInfo();
                        }

                        return typeName == null ? null : typeName.toLowerCase();
                    }
                }
            }
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = null;

            try {
                // A NullPointerException from the lookup counts as not connected.
                info = getNetworkInfoByType(cm, ConnectivityManager.TYPE_WIFI);
            } catch (NullPointerException e) {
                return false;
            }

            return info != null && info.isConnected();
        }
    }

    /**
     * Picks a label by the prefix of the subscriber id, testing the 46000/46002/46007 group first,
     * then 46001/46006, then 46003/46005; an empty or unmatched id gives null.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSubscriberId();
        if (TextUtils.isEmpty(operator)) {
            return null;
        } else if (!operator.startsWith("46000") && !operator.startsWith("46002") && !operator.startsWith("46007")) {
            return !operator.startsWith("46001") && !operator.startsWith("46006") ? (!operator.startsWith("46003") && !operator.startsWith("46005") ? null : "CTCC") : "CUCC";
        } else {
            return "CMCC";
        }
    }

    public static int getWifiRssi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            // -1 means no Wi-Fi manager or no connection info; otherwise the value is the RSSI
            // that WifiInfo reports.
            return -1;
        } else {
            WifiInfo info = null;

            try {
                info = wifiManager.getConnectionInfo();
            } catch (NullPointerException e) {
                ;
            }

            if (info == null) {
                return -1;
            } else {
                int linkSpeed = info.getLinkSpeed();
                return info.getRssi();
            }
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Stays empty if any step throws a RuntimeException; otherwise it is whatever the Wi-Fi
        // info reports, which may be null.
        String macAddress = "";

        try {
            macAddress = wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            ;
        }

        return macAddress;
    }

    public static String getNetworkType(Context context) {
        int networkType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A missing, unavailable or unconnected active network is -1, which maps to
            // "unavailable".
            if (activeNetInfo == null || !activeNetInfo.isAvailable() || !activeNetInfo.isConnected()) {
                networkType = -1;
            } else {
                int typeName = activeNetInfo.getType();
                if (typeName == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi gets a marker code outside the telephony range so that it maps to
                    // "wifi".
                    networkType = -101;
                } else if (typeName == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Mobile uses the telephony subtype, so LTE gives 13 and becomes "4g".
                    networkType = manager.getNetworkType();
                } else {
                    // Any other connection type, or an exception while reading state, is 0 and
                    // gives a null label.
                    networkType = 0;
                }
            }
        } catch (Exception e) {
            networkType = 0;
        }

        return toNetworkTypeName(networkType);
    }

    /**
     * Uncached query behind isConnected: true only when an active network exists and reports
     * connected.
     */
    private static boolean checkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
