/*
 * Answers connectivity questions for the app: local and gateway IP addresses, the Wi-Fi MAC
 * address, the kind of active network, and mobile data state. Type checks read
 * ConnectivityManager.getActiveNetworkInfo, so they describe only the current default network.
 * Mobile data is read and switched through hidden ConnectivityManager methods by reflection, and a
 * failure gives false or no change. The MAC address is cached in a static field once a read gives
 * a non-empty value. getInstance creates the shared instance lazily.
 */
package com.baidu.netdisA.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.util.NoProguard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 负责网络状态检测的类
 * 
 */
public class NetworkUtil implements NoProguard {
    public static final String DEFALUT_IP = "192.168.43.1";
    public static final String EMPTY_IP = "0.0.0.0";
    private static final String TAG = NetworkUtil.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkUtil instance;

    private static String sWifiMacAddress;

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    public static boolean isIpLegal(String ip) {
        if (TextUtils.isEmpty(ip) || EMPTY_IP.equals(ip)) {
            return false;
        }

        return true;
    }

    /**
     * int转换为字符串格式的IP地址
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public String getGatewayIP(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = manager.getDhcpInfo();
        return intToIp(info.gateway);
    }

    /**
     * 返回WIFI MAC地址
     */
    public final String getMacAddress() {
        // Wi-Fi is switched on when off so the connection info can be read; the finally block
        // restores the earlier state even if reading throws.
        if (TextUtils.isEmpty(sWifiMacAddress)) {
            WifiManager wifiManager = (WifiManager) NetDiskApplication.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);
            boolean isWifiEnabled = wifiManager.isWifiEnabled();
            if (!isWifiEnabled) {
                // Without permission to change Wi-Fi, the SecurityException is swallowed and the
                // read goes ahead with Wi-Fi as it was.
                try {
                    wifiManager.setWifiEnabled(true);
                } catch (SecurityException e) {
                }
            }

            try {
                WifiInfo info = wifiManager.getConnectionInfo();
                sWifiMacAddress = info.getMacAddress();
            } finally {
                try {
                    wifiManager.setWifiEnabled(isWifiEnabled);
                } catch (SecurityException e) {
                }
            }
        }

        // Falls back to AppBuildInfo.extraInfo when the read gave nothing. That value is then cached
        // as well.
        if (TextUtils.isEmpty(sWifiMacAddress)) {
            sWifiMacAddress = AppBuildInfo.extraInfo;
        }

        return sWifiMacAddress;
    }

    /**
     * 获得设备本机的IP
     */
    public final String getWiFiLocalIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                // An interface is kept only if its name contains one of these substrings, so
                // "wlan0" or "eth0" pass while "rmnet0" and "lo" are skipped.
                if (!intf.getName().contains("wlan") && !intf.getName().contains("ap") 
                        && !intf.getName().contains("wl") && !intf.getName().contains("eth")
                        && !intf.getName().contains("mlan")) {
                    continue;
                }

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Takes the first 4-byte (IPv4) address that is neither loopback nor
                    // link-local; IPv6 addresses are passed over.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                        && inetAddress.getAddress().length == 4) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }

        // This fallback runs when enumeration found nothing or threw; it continues only on a Wi-Fi
        // or Ethernet connection.
        if (!isConnectedToLocalNetwork(NetDiskApplication.getAppContext())) {
            return null;
        }

        // Ethernet passes the check above but gets null here, since only the Wi-Fi path reads an
        // address.
        if (isConnectedUsingWifi(NetDiskApplication.getAppContext())) {
            WifiManager wifiManager = (WifiManager) NetDiskApplication.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return ipAddress == 0 ? null : intToIp(ipAddress);
        }

        return null;
    }

    /**
     * 是否2G网络
     */
    public boolean is2G(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // Only the subtype is compared, against EDGE, GPRS and CDMA; any other subtype, or no
            // active network, gives false.
            if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否3G网络
     */
    public boolean is3G(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            // True for any active network of mobile type, whatever its subtype.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 网络是否连接
     */
    public boolean isConnectedToLocalNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Examples: TYPE_WIFI (1) and TYPE_ETHERNET (9) pass, and TYPE_MOBILE (0) fails.
        // TYPE_BLUETOOTH (7) and other types fail as well.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // 仅 WIFI 或以太网视为本地网络
            int type = activeNetInfo.getType();
            return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
        } else {
            return false;
        }
    }

    /**
     * 是否WIFI网络
     */
    public boolean isConnectedUsingWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public boolean isMobileDataEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isMobileDataEnable = false;
        try {
            Class cmClass = ConnectivityManager.class;
            // getMobileDataEnabled is reached by reflection; any of the caught failures leaves the
            // result false.
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isMobileDataEnable = (Boolean) method.invoke(connectivityManager);
        } catch (NoSuchMethodException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        }
        return isMobileDataEnable;
    }

    public boolean isOpenMobileData(Context context) {
        int isOpen = 0;
        try {
            // The "mobile_data" value counts as on only when it is 1; any other value, or a
            // missing key, counts as off.
            isOpen = Settings.Secure.getInt(context.getContentResolver(), "mobile_data");
        } catch (Settings.SettingNotFoundException e) {
            isOpen = 0;
        }
        return isOpen == 1;
    }

    /**
     * Invokes the hidden setter only when the current state differs from enabled. Reflection and
     * permission failures are swallowed, so the caller gets no sign that nothing changed.
     */
    public void toggleMobileData(Context context, boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cmClass = ConnectivityManager.class;
            // get
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            boolean isMobileDataEnable = (Boolean) method.invoke(connectivityManager);
            // set
            method = cmClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            if (enabled) {
                if (!isMobileDataEnable) {
                    method.invoke(connectivityManager, enabled);
                }
            } else {
                if (isMobileDataEnable) {
                    method.invoke(connectivityManager, enabled);
                }
            }
        } catch (NoSuchMethodException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        } catch (SecurityException e) {
        }
    }
}
