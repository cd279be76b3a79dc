/*
 * Builds Wi-Fi client configurations for a target hotspot and joins it through one WifiManager
 * held by a lazily created singleton. The usual path is createConfiguration, which removes saved
 * networks with the same SSID and applies security and, optionally, a static IPv4 setup, followed
 * by connect, which picks a hidden or public WifiManager entry point by exact SDK level. Static
 * addressing is written by reflection into the configuration's link properties and also into
 * legacy system settings. The lastSuffix field carries state between appendRandomSuffix calls so
 * that two calls in a row never produce the same address.
 */
package com.baidu.netdisA.p2pshare.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 热点操作类
 */
public class HotSpotUtils {

    /**
     * 热点配置类型
     */
    public enum ConfigurationType{
        /**
         * setStaticIp passes the name of STATIC into the configuration's ipAssignment enum field,
         * so this spelling must match a constant of that field's enum.
         */
        DHCP,STATIC
    }

    /**
     * 热点连接接口
     */
    public interface HotSpotConnectState {
    }

    /**
     * wifi的连接类型
     * 连接、生成网络配置时使用。
     */
    public enum WiFiConnectionType {
        /**
         * Selects the branch of setSecurity that fills in the keys and ciphers of a new
         * configuration.
         */
        TYPE_NO_PASSWD,
        TYPE_WEP,
        TYPE_WPA
    }

    /**
     * Last suffix handed out by appendRandomSuffix. It starts at 0, which that method never draws,
     * so the first draw is never rejected.
     */
    private int lastSuffix;
    private WifiManager wifiManager;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static HotSpotUtils instance;
    /**
     * The field is always null here, so each construction fetches the system WifiManager from the
     * application context; ensureWifiManager repeats this lookup if the field is still null later.
     */
    private HotSpotUtils(){
        if(wifiManager == null){
            wifiManager = (WifiManager) NetDiskApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * The first null check avoids locking once the instance exists, and the second, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static HotSpotUtils getInstance(){
        if (instance == null){
            synchronized (HotSpotUtils.class){
                if (instance == null){
                    instance = new HotSpotUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 设置热点加密密码
     */
    private void setSecurity(WifiConfiguration configuration, String password, WiFiConnectionType connectionType){
        // WifiConfiguration treats a key wrapped in double quotes as ASCII text, so each password
        // is quoted. With no password, the first WEP key is an empty quoted string and key
        // management is NONE.
        switch (connectionType){
            case TYPE_NO_PASSWD:
                configuration.wepKeys[0] = "\"\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
                break;
            case TYPE_WEP:
                // hiddenSSID makes the device probe for this SSID by name, even when the hotspot
                // does not broadcast it.
                configuration.hiddenSSID = true;
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
                break;
            // The WPA branch uses a pre-shared key with the RSN protocol only and allows both TKIP
            // and CCMP for group and pairwise ciphers.
            case TYPE_WPA:
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.hiddenSSID = true;
                configuration.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.CCMP);
                configuration.allowedProtocols
                        .set(WifiConfiguration.Protocol.RSN);

                // Only this branch marks the configuration as enabled.
                configuration.status = WifiConfiguration.Status.ENABLED;
                break;
            default:
                break;
        }
    }

    /**
     * Writes the enum constant named by assign (for example "STATIC") into the hidden ipAssignment
     * field through ReflectUtils.
     */
    private void setIpAssignment(String assign, WifiConfiguration wifiConf)
            throws IllegalAccessException, NoSuchFieldException {
        ReflectUtils.setEnumField(wifiConf, assign, "ipAssignment");
    }

    private void setLinkAddress(InetAddress linkAddress, int prefixLength,
                                WifiConfiguration wifiConf) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException {
        Object linkProperties = ReflectUtils.getPublicField(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;

        Class laClass = Class.forName("android.net.LinkAddress");
        Constructor laConstructor = laClass.getConstructor(new Class[]{
                InetAddress.class, int.class});
        Object linkAddressObj = laConstructor.newInstance(linkAddress, prefixLength);

        // Clearing before adding leaves exactly one address, so a reused configuration does not
        // keep an older address.
        ArrayList mLinkAddresses = (ArrayList) ReflectUtils.getField(linkProperties,
                "mLinkAddresses");
        mLinkAddresses.clear();
        mLinkAddresses.add(linkAddressObj);
    }

    /**
     * Replaces the gateway list with the single given address; setStaticIp uses this only below
     * Ice Cream Sandwich.
     */
    private void setGateway(InetAddress gateway, WifiConfiguration wifiConf)
            throws IllegalAccessException, NoSuchFieldException {
        Object linkProperties = ReflectUtils.getPublicField(wifiConf, "linkProperties");
        if (linkProperties == null) {
            return;
        }

        ArrayList mGateways = (ArrayList) ReflectUtils.getField(linkProperties, "mGateways");
        mGateways.clear();
        mGateways.add(gateway);
    }

    /**
     * Builds a RouteInfo from the gateway address alone and makes it the only entry of mRoutes;
     * setStaticIp uses this in place of mGateways from Ice Cream Sandwich on.
     */
    private void setRoute(InetAddress route, WifiConfiguration wifiConf)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object linkProperties = ReflectUtils.getPublicField(wifiConf, "linkProperties");
        if (linkProperties == null) {
            return;
        }

        Class riClass = Class.forName("android.net.RouteInfo");
        Constructor riConstructor = riClass.getConstructor(new Class[]{
                InetAddress.class});
        Object routeInfoObj = riConstructor.newInstance(route);

        ArrayList mRoutes = (ArrayList) ReflectUtils.getField(linkProperties, "mRoutes");
        mRoutes.clear();
        mRoutes.add(routeInfoObj);
    }

    /**
     * Makes the given address the only DNS server in mDnses, returning early when linkProperties
     * is absent.
     */
    private void setDns(InetAddress dns, WifiConfiguration wifiConf)
            throws IllegalAccessException, NoSuchFieldException {
        Object linkProperties = ReflectUtils.getPublicField(wifiConf, "linkProperties");
        if (linkProperties == null) {
            return;
        }

        ArrayList mDnses = (ArrayList) ReflectUtils.getField(linkProperties, "mDnses");
        mDnses.clear();
        mDnses.add(dns);
    }

    /**
     * 确保WifiManager已获取
     */
    private void ensureWifiManager(){
        // Shared by the public methods that touch WifiManager, so they still work if the field was
        // never set.
        if(wifiManager == null){
            wifiManager = (WifiManager) NetDiskApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * 根据networkId获取WIFI热点的配置信息
     */
    public WifiConfiguration findNetworkById(int networkId){
        // Searches the saved networks in order and returns the first with a matching id. It
        // returns null when the list is null or nothing matches.
        ensureWifiManager();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks != null){
            for(WifiConfiguration config : configuredNetworks){
                // Entries with id -1 are skipped, so passing -1 never matches anything.
                if(config.networkId == -1){
                    continue;
                }
                if(config.networkId == networkId){
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * 创建WIFI热点配置信息
     * @param configType 配置类型
     * @param ssid 热点名称
     * @param bssid 热点MAC地址
     * @param password 热点密码
     * @param connectionType 热点加密类型
     * @param correctIp 限定IP
     */
    public WifiConfiguration createConfiguration(ConfigurationType configType, final String ssid, String bssid,
                                                 String password, WiFiConnectionType connectionType, String correctIp)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException, UnknownHostException {
        // The steps run in order: quote the SSID, remove saved entries with that SSID, fill in
        // security, then, for STATIC only, add an address built from correctIp. Nothing is saved
        // to WifiManager here; connect adds the configuration later.
        ensureWifiManager();
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        configuration.BSSID = bssid;
        // Removing same-named saved networks first means the entry that connect adds does not sit
        // beside an older one with the same SSID.
        removeNetworkBySsid(ssid);
        setSecurity(configuration, password, connectionType);
        if (configType == ConfigurationType.STATIC) {
            String ipAddr = appendRandomSuffix(correctIp);
            setStaticIp(configuration, ipAddr);
        }
        return configuration;
    }

    /**
     * 设置热点IP
     */
    public void setStaticIp(WifiConfiguration configuration, String ipAddr) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, UnknownHostException {
        String ip = ipAddr;
        String prefix = ip.substring(0, ip.lastIndexOf("."));
        String netmask = "255.255.255.0";
        String gateway = prefix + ".1";
        // The reflective link-property fields are written only from Honeycomb on. Ice Cream
        // Sandwich and later get a route, and earlier versions get a gateway entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setIpAssignment(ConfigurationType.STATIC.name(), configuration);
            setLinkAddress(InetAddress.getByName(ip), 24, configuration);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                setRoute(InetAddress.getByName(gateway), configuration);
            } else {
                setGateway(InetAddress.getByName(gateway), configuration);
            }
            setDns(InetAddress.getByName(gateway), configuration);
        }
        // The legacy static-IP keys in Settings.System are written on every SDK level, after the
        // reflective setup, and hold the same address, netmask and gateway.
        ContentResolver contentResolver = NetDiskApplication.getAppContext().getContentResolver();
        Settings.System.putString(contentResolver, "wifi_use_static_ip", "1");
        Settings.System.putString(contentResolver, "wifi_static_ip", ip);
        Settings.System.putString(contentResolver, "wifi_static_netmask", netmask);
        Settings.System.putString(contentResolver, "wifi_static_dns1", gateway);
        Settings.System.putString(contentResolver, "wifi_static_gateway", gateway);
    }

    /**
     * 删除相同名称的WIFI热点配置信息
     */
    public void removeNetworkBySsid(String ssid){
        // Null or empty SSIDs are ignored, so no saved network is touched for them.
        if(TextUtils.isEmpty(ssid)){
            return;
        }
        ensureWifiManager();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks != null){
            for(WifiConfiguration config : configuredNetworks){
                if((config == null) || TextUtils.isEmpty(config.SSID)){
                    continue;
                }
                // Compares against the quoted form, ignoring case, and removes every match, not
                // only the first. The result of removeNetwork is not checked.
                if(config.SSID.equalsIgnoreCase("\"" + ssid + "\"")){
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
    }

    /**
     * 连接指定的WIFI热点
     */
    public boolean connect(WifiConfiguration configuration, Context context,
                           HotSpotConnectState callback) {
        // Chooses a path by exact SDK level: 14–15 use asyncConnect and then connectNetwork, 16
        // opens a Channel and then calls connect with a listener, and 17–19 call connect with a
        // listener. All other levels, including those below 14, use the public addNetwork path.
        // wifiManager is used without ensureWifiManager, relying on the constructor having set it.
        if(configuration == null){
            return false;
        }

        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                try {
                    // asyncConnect is called with a main-looper Handler before connectNetwork, so
                    // the manager's async channel is set up before the connect request is sent.
                    Method asyncConnect = wifiManager.getClass().getDeclaredMethod (
                            "asyncConnect", new Class[] { Context.class, Handler.class });
                    asyncConnect.invoke (wifiManager, new Object[] { context,
                            new Handler (Looper.getMainLooper ()) });

                    Method connect = wifiManager.getClass ().getDeclaredMethod (
                            "connectNetwork", new Class[] { configuration.getClass () });
                    connect.invoke (wifiManager, configuration);
                } catch (NoSuchMethodException e) {
                    e.getMessage ();
                    return false;
                } catch (IllegalArgumentException e) {
                    e.getMessage ();
                    return false;
                } catch (IllegalAccessException e) {
                    e.getMessage ();
                    return false;
                } catch (InvocationTargetException e) {
                    e.getMessage ();
                    return false;
                }
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
                try {
                    Class<?> channelListener = Class.forName ("android.net.wifi.WifiManager$ChannelListener");
                    Class<?> clasChannel = Class.forName ("android.net.wifi.WifiManager$Channel");
                    Class<?> masListener = Class.forName ("android.net.wifi.WifiManager$ActionListener");

                    // A dynamic proxy implements the hidden ActionListener interface, passing its
                    // calls to ConnectCallbackHandler together with the caller's callback.
                    Object listener = Proxy.newProxyInstance(masListener.getClassLoader(), new Class[] { masListener }, new ConnectCallbackHandler (this, callback));

                    // initialize returns the Channel that the three-argument connect requires. The
                    // ChannelListener argument is passed as null.
                    Method getChannel = wifiManager.getClass ().getDeclaredMethod (
                            "initialize", new Class[] { Context.class, Looper.class,
                                    channelListener });
                    Object channel = getChannel.invoke (wifiManager, context,
                            Looper.getMainLooper (), null);

                    Method connect = wifiManager.getClass ().getDeclaredMethod ("connect",
                            new Class[] { clasChannel, configuration.getClass (), masListener });
                    connect.invoke (wifiManager, channel, configuration, listener);
                } catch (Exception e){
                    e.getMessage();
                    return false;
                }
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            case Build.VERSION_CODES.KITKAT:
                try {
                    Class<?> masListener = Class.forName("android.net.wifi.WifiManager$ActionListener");
                    // The method is looked up by the configuration's runtime class, so it matches
                    // only when that class is exactly the declared parameter type.
                    Method connect = wifiManager.getClass ().getDeclaredMethod("connect", new Class[] { configuration.getClass (), masListener });

                    Object listener = Proxy.newProxyInstance(masListener.getClassLoader(), new Class[]{masListener}, new ConnectCallbackHandler(this, callback));

                    connect.invoke(wifiManager, configuration, listener);
                } catch (ClassNotFoundException e) {
                    e.getMessage ();
                    return false;
                } catch (NoSuchMethodException e) {
                    e.getMessage ();
                    return false;
                } catch (IllegalAccessException e) {
                    e.getMessage ();
                    return false;
                } catch (IllegalArgumentException e) {
                    e.getMessage ();
                    return false;
                } catch (InvocationTargetException e) {
                    e.getMessage ();
                    return false;
                }
                break;
            default: {
                // Public API path. addNetwork returns -1 on failure, enableNetwork with true
                // disables all other saved networks, and otherwise the result only says whether
                // reconnect was accepted.
                configuration.priority = 10;
                // Adding the network saves the caller's configuration object, including the
                // priority of 10 that was just set on it.
                int newId = wifiManager.addNetwork (configuration);
                if (newId == -1) {
                    return false;
                }
                wifiManager.enableNetwork (newId, true);
                return wifiManager.reconnect ();
            }
        }
        // Reached only by the reflective paths, and only when no exception was thrown. The value
        // means the request was issued, not that the connection succeeded.
        return true;
    }

    /**
     * 为IP生成随机后缀
     */
    public String appendRandomSuffix(String originIp) {
        int suffix;
        do {
            suffix = new Random().nextInt(210) + 20;
        } while (suffix == lastSuffix);
        lastSuffix = suffix;
        StringBuilder builder = new StringBuilder(originIp).append(lastSuffix);
        "Get ip Random :".concat(builder.toString());
        return builder.toString();
    }

    /**
     * 扫描设备寻找WIFI信号
     */
    public List<ScanResult> scanWifi(){
        // When enableWifi returns true, Wi-Fi was just switched on and null is returned with no
        // scan. Otherwise a scan is started and the current results are returned at once, so they
        // may come from an earlier scan.
        if (enableWifi()){
            return null;
        } else {
            wifiManager.startScan();
            return wifiManager.getScanResults();
        }
    }

    /**
     * 使能设备的WIFI信号
     */
    public boolean enableWifi(){
        // Returns true only when Wi-Fi was off and the request to switch it on was accepted. It
        // returns false when Wi-Fi was already on or the request was refused.
        ensureWifiManager();
        if (!wifiManager.isWifiEnabled()){
            return wifiManager.setWifiEnabled(true);
        } else {
            return false;
        }
    }

    /**
     * 断开当前WIFI连接，返回断开前的networkId
     */
    public int disconnectAndGetNetworkId(){
        // Connection info is read before disconnecting, so the returned id belongs to the network
        // that was just left. It is -1 when there is no info.
        WifiInfo info = getConnectionInfo();
        wifiManager.disconnect();
        return info != null ? info.getNetworkId() : -1;
    }


    /**
     * Ensures the manager exists, then returns WifiManager's current connection info.
     */
    public WifiInfo getConnectionInfo() {
        ensureWifiManager();
        return wifiManager.getConnectionInfo();
    }
}
