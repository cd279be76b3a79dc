/*
 * Returns the shared DLNA control point manager after pointing the UPnP library's host interface
 * at the device's current Wi-Fi address, when one is available.
 */
package com.baidu.netdisA.device.dlna;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.netdisA.device.dlna.dmc.DlnaControlPointManager;

import org.cybergarage.net.HostInterface;

public class DlnaManager {
    public static DlnaControlPointManager getManager(Context context) {
        updateHostInterface(context);
        return DlnaControlPointManager.getInstance();
    }

    private static void updateHostInterface(Context context) {
        // The interface is updated only when a context is given, Wi-Fi is on, the connection
        // reports an SSID and the address is non-zero. Otherwise the previous setting stays.
        if (context != null) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (manager.isWifiEnabled()) {
                WifiInfo info = manager.getConnectionInfo();
                if (info != null && info.getSSID() != null) {
                    int ipAddress = info.getIpAddress();
                    if (ipAddress != 0) {
                        // getIpAddress packs the first octet into the lowest byte, so 0x0101A8C0
                        // is printed as 192.168.1.1.
                        HostInterface.setInterface(String.format("%d.%d.%d.%d", Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255)));
                    }
                }
            }
        }
    }
}
