/*
 * Wraps the hidden WifiManager hotspot APIs, reached by reflection. The constructor copies the
 * hotspot broadcast action, its extra names and the AP state constants into static fields, which
 * every state check here compares against. openHotSpot and closeHotSpot each build or reuse a
 * WifiConfiguration, switch the access point, and poll getWifiApState on a new thread until the
 * target state. isStoping is shared between the open poller and closeHotSpot, which clears it to
 * end a pending open wait. After a successful open, a receiver forwards AP state broadcasts to the
 * listener; closeHotSpot removes that receiver and turns Wi-Fi client mode back on.
 */
package com.baidu.netdisA.p2pshare.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.util.ReflectUtils;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils.WiFiConnectionType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Opens and closes a Wi-Fi hotspot through hidden WifiManager methods reached by reflection.
 * Results go to HotSpotStateListener, success callbacks and a timed-out open's failure from
 * background threads, other failure callbacks on the caller's thread.
 */
public class HotSpotCreateUtils {
    private static final String TAG = "HotSpotManager";
    /**
     * Passwords are wrapped in double quotes, the form WifiConfiguration uses for ASCII WEP keys
     * and WPA passphrases.
     */
    private static final String QUOTATION_MARKS = "\"";

    private final Context mContext;// 上下文对象
    private final WifiManager mWifiManager;// WIFI管理类，用于操作WIFI，API安卓提供

    private WifiApBroadCast mWifiApBroadCast; // 热点广播接收者
    final HotSpotStateListener mStateListener;
    private boolean mIsRegister = false;// 当前热点广播接收者是否注册的标志

    /**
     * True while an open is pending: openHotSpot sets it and closeHotSpot clears it, which ends
     * the open poller at its next loop check. It is volatile because that poller reads it from
     * another thread.
     */
    volatile boolean isStoping = false;

    public HotSpotCreateUtils(HotSpotStateListener stateListener){
        this.mStateListener = stateListener;
        mContext = NetDiskApplication.getAppContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Must run before any state check, because the poll loops, the receiver and getWifiApState
        // all use the static fields it fills.
        initHostSpotSystemParams();
    }

    /**
     * 判断WIFI配置是否为静态IP
     *
     * @param wifiConf
     *            WIFI配置
     */
    public static boolean isStaticIpType(WifiConfiguration wifiConf) {
        boolean isStatic = false;
        try {
            // try to get ipAssignment field
            Field[] wcClassFields = wifiConf.getClass().getFields();
            // Finds the public ipAssignment field by name and compares its value with that enum
            // type's STATIC constant. If the field is absent or reflection throws, the result
            // stays false.
            for (Field wcClasField : wcClassFields) {
                if (wcClasField.getName().trim().equals("ipAssignment")) {
                    isStatic = Enum.valueOf(
                            (Class<Enum>) wcClasField.getType(), "STATIC") == (Enum) wcClasField
                            .get(wifiConf);
                    break;
                }
                continue;
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return isStatic;
    }

    /**
     * 获取默认网关
     *
     * @param wc
     *            WIFI配置
     */
    public static InetAddress getGateway(WifiConfiguration wc) {
        InetAddress result = null;
        try {
            Object linkProperties = ReflectUtils.getPublicField(wc,
                    "linkProperties");
            // From API 14 the gateway is taken from the first route object in
            // linkProperties.mRoutes via its getGateway(); older releases use the first entry of
            // the mGateways list. An empty list or any exception leaves the result null.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                if (linkProperties != null) {
                    ArrayList<?> routes = (ArrayList<?>) ReflectUtils
                            .getField(linkProperties, "mRoutes");
                    if (routes != null && routes.size() > 0) {
                        Object route = routes.get(0);
                        result = (InetAddress) route.getClass()
                                .getMethod("getGateway").invoke(route);
                    }
                }

            } else {
                ArrayList<InetAddress> gateways = (ArrayList<InetAddress>) ReflectUtils
                        .getField(linkProperties, "mGateways");
                if (gateways != null && gateways.size() > 0) {
                    result = gateways.get(0);
                }
            }

        } catch (Exception e) {
        	 e.getMessage();
        }

        return result;
    }

    /**
     * 创建热点配置
     *
     * @param SSID
     *            热点WIFI的名称
     * @param Password
     *            密码
     * @param mType
     *            创建热点的密码方式：有密码，无密码
     * @return 热点配置
     */
    private WifiConfiguration createWifiConfiguration(String SSID, String Password,
                                                      WiFiConnectionType mType) {
        WifiConfiguration wifiInfo = new WifiConfiguration();
        wifiInfo.SSID = SSID;
        wifiInfo.priority = 0;
        // A null mType throws NullPointerException here. No-password writes an empty quoted WEP
        // key with key management NONE; WEP stores the key in wepKeys[0] with shared auth; WPA
        // stores it in preSharedKey with WPA_PSK and TKIP/CCMP ciphers.
        switch (mType) {
            case TYPE_NO_PASSWD:
                wifiInfo.wepKeys[0] = "\"\"";
                wifiInfo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiInfo.wepTxKeyIndex = 0;
                wifiInfo.status = WifiConfiguration.Status.ENABLED;
                break;
            case TYPE_WEP:
                // Example: a Password of abc is stored as "abc", with the quote characters
                // included.
                wifiInfo.wepKeys[0] = QUOTATION_MARKS + Password + QUOTATION_MARKS;
                wifiInfo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wifiInfo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiInfo.wepTxKeyIndex = 0;
                break;
            case TYPE_WPA:
                wifiInfo.preSharedKey = QUOTATION_MARKS + Password +
                        QUOTATION_MARKS;
                wifiInfo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiInfo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiInfo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiInfo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiInfo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiInfo.status = WifiConfiguration.Status.ENABLED;
                break;
        }
        // Vendor adjustments run last because the HTC path copies wifiInfo.SSID, which must
        // already be set.
        doModelAdapter(wifiInfo);
        return wifiInfo;
    }

    private void doModelAdapter(WifiConfiguration wifiInfo) {
        // Manufacturer names are matched case-insensitively, so for example "htc" also matches.
        if ("HTC".equalsIgnoreCase(Build.MANUFACTURER)) {
            setHtcWifiApConfiguration(wifiInfo);
        }
        if ("motorola".equalsIgnoreCase(Build.MANUFACTURER)) {
            setMotoWifiApConfiguration(wifiInfo);
        }

        /* 针对sm-n9008v机型的适配。 */
        String mModel = Build.MODEL;
        if ("sm-n9008v".equalsIgnoreCase(mModel)) {
            // This pause runs on the caller's thread, since openHotSpot builds the configuration
            // synchronously before switching the AP on.
            SystemClock.sleep(100);
        }
    }

    /**
     * 获取热点配置
     *
     * @return WIFI 热点配置
     */
    private WifiConfiguration getWifiApConfiguration() {
        // Returns null if the hidden method is missing or throws; openHotSpot then skips disabling
        // the running AP with its old configuration.
        WifiConfiguration config = null;
        try {
            Method getConfigMethod = ReflectUtils.getPublicMethod(mWifiManager, "getWifiApConfiguration");
            config = (WifiConfiguration) ReflectUtils.invokeMethod(mWifiManager, getConfigMethod);
        } catch (Exception e) {
        	 e.getMessage();
        }
        return config;
    }
   
    /**
     * 获取当前热点状态
     *
     * @return 热点状态信息（接受到变化状态的Int值）
     */
    final Integer getWifiApState() {
        Integer result;
        try {
            Method method = ReflectUtils.getPublicMethod(mWifiManager, "getWifiApState");
            // If reflection fails, the result falls back to WIFI_AP_STATE_FAILED, which
            // closeHotSpot's wait loop accepts as a finished state.
            result = (Integer) ReflectUtils.invokeMethod(mWifiManager, method);
        } catch (Exception e) {
            result = WIFI_AP_STATE_FAILED;
        }

        return result;
    }

    /**
     * 获取热点状态变化的字段信息值
     */
    private void initHostSpotSystemParams() {
        // All fields are read in order inside one try, so the first lookup that throws leaves that
        // field and every later one unassigned.
        try {
            WIFI_AP_STATE_CHANGED_ACTION = (String) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_CHANGED_ACTION");
            EXTRA_WIFI_AP_STATE = (String) ReflectUtils.getPublicField(mWifiManager,
                    "EXTRA_WIFI_AP_STATE");
            EXTRA_PREVIOUS_WIFI_AP_STATE = (String) ReflectUtils.getPublicField(mWifiManager,
                    "EXTRA_PREVIOUS_WIFI_AP_STATE");
            WIFI_AP_STATE_DISABLED = (Integer) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_DISABLED");
            WIFI_AP_STATE_DISABLING = (Integer) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_DISABLING");
            WIFI_AP_STATE_ENABLED = (Integer) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_ENABLED");
            WIFI_AP_STATE_ENABLING = (Integer) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_ENABLING");
            WIFI_AP_STATE_FAILED = (Integer) ReflectUtils.getPublicField(mWifiManager,
                    "WIFI_AP_STATE_FAILED");
        } catch (Exception e) {
        	e.getMessage();
        }
    }
    /** Android系统开启热点时状态变化的字段信息 */
    public static String WIFI_AP_STATE_CHANGED_ACTION;

    /** Android系统热点状态变化的字段信息 */
    public static String EXTRA_WIFI_AP_STATE;

    /** Android系统热点未变化之前状态的字段信息 */
    public static String EXTRA_PREVIOUS_WIFI_AP_STATE;

    /** Android系统热点状态已经消失的字段信息 */
    public static Integer WIFI_AP_STATE_DISABLED;

    /** Android系统热点状态消失中的字段信息 */
    public static Integer WIFI_AP_STATE_DISABLING;

    /** Android系统热点状态打开的字段信息 */
    public static Integer WIFI_AP_STATE_ENABLED;

    /** Android系统热点状态打开中的字段信息 */
    public static Integer WIFI_AP_STATE_ENABLING;

    /** Android系统热点状态失败的字段信息 */
    public static Integer WIFI_AP_STATE_FAILED;

    /**
     * HTC型号手机热点配置
     */
    private void setHtcWifiApConfiguration(WifiConfiguration wifiInfo) {
        try {
            // Acts only when the configuration carries an mWifiApProfile value. It copies the SSID
            // there, sets secureType to open whatever password type was chosen, and sets
            // dhcpEnable to 1. Exceptions are ignored.
            Object mWifiApProfile = ReflectUtils.getField(wifiInfo, "mWifiApProfile");
            if (mWifiApProfile != null) {
                ReflectUtils.setField(mWifiApProfile, "SSID",
                        wifiInfo.SSID);
                ReflectUtils.setField(mWifiApProfile, "secureType",
                        "open");
                ReflectUtils.setField(mWifiApProfile, "dhcpEnable",
                        1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * MOTO型号手机热点初始化
     *
     * @param wifiInfo WIFI信息
     */
    private void setMotoWifiApConfiguration(WifiConfiguration wifiInfo) {
        try {
            ReflectUtils.setField(wifiInfo, "dhcp_start_addr",
                    "192.168.43.2");
            ReflectUtils.setField(wifiInfo, "frequency",
                    6);
            ReflectUtils.setField(wifiInfo, "wifi_ap_gateway",
                    "192.168.43.1");
            ReflectUtils.setField(wifiInfo, "dhcp_end_addr",
                    "192.168.43.254");

        } catch (Exception e) {
        }
    }

    /**
     * 注册广播接收器，用于监听热点的变化状态，如果之前没有注册 如果注册就不再进行注册
     */
    final void registerStateReceiver() {
        // The null check makes repeat calls do nothing until unRegisterStateReceiver clears the
        // field. Tether and airplane-mode actions are subscribed as well, but onReceive acts only
        // on the AP state action.
        if (mWifiApBroadCast == null) {
            mWifiApBroadCast = new WifiApBroadCast(this);/* 实现监听状态改变信息的广播接收者 */
            IntentFilter filter = new IntentFilter();
            filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
            filter.addAction(ACTION_TETHER_STATE_CHANGED);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            Intent intent = mContext.registerReceiver(mWifiApBroadCast,
                    filter);
            new StringBuilder("注册时有粘性广播：").append(intent);
            mIsRegister = true;
        }
    }

    /**
     * 开启或关闭热点
     *
     * @param config
     *            WIFI热点配置
     * @param isEnabled
     *            标识
     */
    private Boolean setWifiApEnabled(WifiConfiguration config, boolean isEnabled) {
        Boolean result = false;
        // Returns false if the method cannot be found or invoked. closeHotSpot reports that as
        // onCloseFailed and openHotSpot as onCreateFailed, while the disable of a running AP in
        // openHotSpot ignores it.
        try {
            Method method = ReflectUtils.getPublicMethod(mWifiManager,
                    "setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            result = (Boolean) ReflectUtils.invokeMethod(mWifiManager, method, config,
                    isEnabled);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 取消热点广播接收者的注册
     */
    private void unRegisterStateReceiver() {
        if (mWifiApBroadCast != null) {
            // Both checks guard unregisterReceiver, which throws for a receiver that is not
            // registered. Clearing the field afterwards lets registerStateReceiver register a
            // fresh receiver.
            if (mIsRegister) {
                mContext.unregisterReceiver(mWifiApBroadCast);
                mIsRegister = false;
                mWifiApBroadCast = null;
            }
        }
    }

    /**
     * 实现监听热点状态变化的广播接收者
     */
   class WifiApBroadCast extends BroadcastReceiver {

       final HotSpotCreateUtils owner;

       WifiApBroadCast(HotSpotCreateUtils owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                // If the state extra is missing, the state reads as WIFI_AP_STATE_FAILED.
                int mWifiApState = intent.getIntExtra(
                        EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_FAILED);
                if (owner.mStateListener != null) {
                    owner.mStateListener.onHotSpotStateChanged(mWifiApState);
                }
            }
        }
    }

    /** 关闭热点 */
    public void closeHotSpot() {
        // Clearing the flag first stops a pending open poller at its next check. The receiver is
        // removed before the AP is switched off, so the disable broadcasts are not forwarded.
        isStoping = false;
        unRegisterStateReceiver();
        if (setWifiApEnabled(mHotSpotConfig, false)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                      new StringBuilder("getWifiApState().intValue()").append(getWifiApState().intValue());
                        // Polls every 100 ms with no time limit until the state is DISABLED or
                        // FAILED. Each comparison calls getWifiApState again, so it reads a fresh
                        // state.
                        if (getWifiApState().intValue() == WIFI_AP_STATE_DISABLED.intValue()
                                || getWifiApState().intValue() == WIFI_AP_STATE_FAILED.intValue()) {
                            break;
                        }
                        SystemClock.sleep(100);
                    }
                    if (mStateListener != null) {
                        mStateListener.onCloseSuccess();
                    }
                }
            }).start();
        } else {
            if (mStateListener != null) {
                mStateListener.onCloseFailed();
            }
        }
        // Wi-Fi client mode is turned back on right after the disable request, without waiting for
        // the poller and whether or not the disable succeeded.
        mWifiManager.setWifiEnabled(true);
    }

    /** WIFI热点状态监听接口 */
    public interface HotSpotStateListener {
        /**
         * 创建热点可用
         */
        void onCreateSuccessed();

        /**
         * 状态改变
         */
        void onHotSpotStateChanged(int state);

        /**
         * 创建热点失败
         */
        void onCreateFailed();

        /**
         * 关闭成功
         */
        void onCloseSuccess();

        /**
         * 关闭失败
         */
        void onCloseFailed();

    }

    /**
     * 判断Wifi热点是否打开
     */
    public Boolean isWifiApEnabled() {
        Boolean result = false;
        try {
            Method method = ReflectUtils.getPublicMethod(mWifiManager,
                    "isWifiApEnabled");
            // Falls back to false if reflection fails, so openHotSpot then treats the AP as off.
            result = (Boolean) ReflectUtils.invokeMethod(mWifiManager, method);
        } catch (Exception e) {
        }

        return result;
    }

    public static final String ACTION_TETHER_STATE_CHANGED =
            "android.net.conn.TETHER_STATE_CHANGED";

    /** 热点配置 */
    private WifiConfiguration mHotSpotConfig;

    /** 执行获取热点状态变化和等待耗时操作的间隔设置热点状态检测检测间隔 */
    private static final int GET_STATE_INTERVAL = 100;;

    /** 等待热点打开的最长时间，超时按创建失败处理 */
    private static final int CREATE_TIMEOUT = 30 * 1000;

    /**
     * 打开热点
     *
     * @param SSID
     *            热点SSID
     * @param Password
     *            热点密码
     * @param mType
     *            热点类型
     */
    public void openHotSpot(final String SSID, final String Password,
                            final WiFiConnectionType mType) {
        // Set before the AP is touched, so the poller's loop condition holds from the start unless
        // closeHotSpot intervenes.
        isStoping = true;
        // A running AP is first disabled with its own configuration, and Wi-Fi is enabled, before
        // the new configuration is built.
        if (true == isWifiApEnabled().booleanValue()) {
            /* 热点已开启时，先关闭当前热点并打开WIFI */
            WifiConfiguration mConfig = getWifiApConfiguration();
            if (mConfig != null) {
                setWifiApEnabled(mConfig, false);
            }
            mWifiManager.setWifiEnabled(true);
        }
        mHotSpotConfig = createWifiConfiguration(SSID, Password, mType);
        // Client Wi-Fi is switched off right before the new AP is enabled, since on Android the
        // station and hotspot modes generally do not run together.
        mWifiManager.setWifiEnabled(false);
        // 打开热点
        if (setWifiApEnabled(mHotSpotConfig, true)) {
            // Polls every GET_STATE_INTERVAL (100 ms) until ENABLED, or reports onCreateFailed
            // after CREATE_TIMEOUT. The receiver is registered only after onCreateSuccessed, so
            // earlier state broadcasts are not forwarded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    while (isStoping) {
                        if (!isStoping) {
                            continue;
                        }
                        if (getWifiApState().intValue() == WIFI_AP_STATE_ENABLED.intValue()) {
                            if (mStateListener != null) {
                                mStateListener.onCreateSuccessed();
                            }
                            registerStateReceiver();
                            break;
                        } else if (SystemClock.elapsedRealtime() - startTime > CREATE_TIMEOUT) {
                            if (mStateListener != null) {
                                mStateListener.onCreateFailed();
                            }
                            break;
                        } else {
                            SystemClock.sleep(GET_STATE_INTERVAL);
                        }
                    }
                }
            }).start();
        } else {
            // 创建失败回调
            if (mStateListener != null) {
                mStateListener.onCreateFailed();
            }
        }
    }
}
