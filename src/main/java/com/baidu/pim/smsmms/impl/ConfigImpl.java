/*
 * Holds the session configuration for the message module. This covers identity values and tokens
 * set by callers, a key-value map filled from ConfigLoader's defaults, and a device id and IMSI
 * computed on first use. setApplicationContext has to come first: it stores the context that
 * getDeviceId and getIMSI later read, and it reloads the map, which drops entries added earlier
 * through put. It also switches console and file debug logging from the debug settings. The string
 * fields start empty, login type starts at -1, and the device id and IMSI stay null until first
 * requested.
 */
package com.baidu.pim.smsmms.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.common.tool.ConfigLoader;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.Md5Util;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置类实现
 */
public class ConfigImpl implements IConfig {

    private Context mAppContext;

    private String mUsername = "";

    private String mUserId = "";

    private String mBduss = "";

    private String mStoken = "";

    private String mAppid = "";

    private int mLoginType = -1;

    private String mDeviceId;

    private String mAccessToken;

    private NetDiskParamBean mNetDiskParamBean;

    // 全局参数配置map
    private Map<Object, Object> mMap = new HashMap<Object, Object>();

    private String mImsi;

    @Override
    public void clear() {
        mMap.clear();

    }

    @Override
    public Object get(final Object key) {
        // Returns null both for a missing key and for a key stored with a null value, because put
        // accepts null values.
        return mMap.get(key);
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String getAppId() {
        return mAppid;
    }

    @Override
    public Context getApplicationContext() {
        return mAppContext;
    }

    @Override
    public String getBduss() {
        return mBduss;
    }

    /**
     * 获取设备ID
     * 
     * @param context
     *            上下文
     * @return 设备ID
     */
    public String getDevice(final Context context) {
        // The result is the model, an underscore, the manufacturer, an underscore, and then the
        // MD5 hex of the telephony id joined with the Build fields. For model X1 and manufacturer
        // Acme, the id starts with X1_Acme_.
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.MANUFACTURER;

        StringBuilder builder = new StringBuilder();
        String deviceId = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                // The text "0" replaces the telephony id when the service is absent or the call
                // throws, for example without phone permission. A null id from TelephonyManager is
                // appended as the text null.
                deviceId = "0";
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
            deviceId = "0";
        }
        builder.append(deviceId);

        // Every field except TYPE is followed by an underscore. Any change in order or fields
        // changes the hash, and with it the device id.
        builder.append(Build.BOARD + "_").append(Build.BRAND + "_").append(Build.CPU_ABI + "_")
                .append(Build.DEVICE + "_").append(Build.DISPLAY + "_").append(Build.ID + "_")
                .append(Build.MANUFACTURER + "_").append(Build.MODEL + "_").append(Build.PRODUCT + "_")
                .append(Build.TAGS + "_").append(Build.TYPE);
        byte[] imei = Md5Util.md5(builder.toString());

        return model + "_" + brand + "_" + Md5Util.toHexString(imei);
    }

    @Override
    public String getDeviceId() {
        // The value is computed once and cached. If mAppContext is still null, getSystemService
        // throws inside getDevice's try block, and the id is built with "0".
        if (null == mDeviceId) {
            mDeviceId = getDevice(mAppContext);
        }
        return mDeviceId;
    }

    /**
     * 获取IMSI
     */
    private String getIMSI(Context context) {
        String imsi = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                // getSubscriberId returns null when no subscriber id is available. mImsi then
                // stays null, so the lookup runs again on the next call, while an exception caches
                // the empty string.
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return imsi;
    }

    @Override
    public String getIMSI() {
        if (null == mImsi) {
            mImsi = getIMSI(mAppContext);

        }
        return mImsi;
    }

    @Override
    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public NetDiskParamBean getNetDiskParamBean() {
        return mNetDiskParamBean;
    }

    @Override
    public String getStoken() {
        return mStoken;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    /**
     * 初始化配置
     */
    public void loadConfig() {
        // Clearing first means only the entries from ConfigLoader remain after this call.
        clear();
        Map<String, String> cfgs = ConfigLoader.loadDefault();
        if (cfgs != null && cfgs.size() > 0) {
            Set<Map.Entry<String, String>> entrys = cfgs.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void put(final Object key, final Object value) {
        // A null key is dropped silently; a null value is stored.
        if (key != null) {
            mMap.put(key, value);

        }
    }

    @Override
    public void remove(final Object key) {
        mMap.remove(key);
    }

    @Override
    public void setAccessToken(final String accessToken) {
        mAccessToken = accessToken;
    }

    @Override
    public void setAppId(final String appId) {
        mAppid = appId;
    }

    @Override
    public void setApplicationContext(final Context context) {
        // The context is stored for the lazy device id and IMSI lookups. Those values are cached,
        // so setting a different context later does not recompute them.
        mAppContext = context;
        // 初始配置信息
        loadConfig();

        // An absent or empty setting skips this block. Any text other than true (in any case)
        // parses to false and leaves console debugging as it was.
        String debugLogStr = DebugSetConfig.getInstance().getValue("pim_message_debug_log");
        if (debugLogStr != null && !"".equals(debugLogStr)) {
            try {
                boolean debugLog = Boolean.parseBoolean(debugLogStr);
                if (debugLog) {
                    Logger.enableDebug();
                }
                Logger.debug("PIM", "debug log:" + debugLog);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

        }

        debugLogStr = DebugSetConfig.getInstance().getValue("pim_message_file_debug_log");
        if (debugLogStr != null && !"".equals(debugLogStr)) {
            try {
                boolean debugLog = Boolean.parseBoolean(debugLogStr);
                // Unlike console debugging, file logging is set either way, so false turns it off.
                Logger.setFileLogging(debugLog);
                Logger.debug("PIM", "file debug log:" + debugLog);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }

        }
    }

    @Override
    public void setBduss(final String bduss) {
        mBduss = bduss;
    }

    @Override
    public void setLoginType(final int loginType) {
        mLoginType = loginType;

    }

    @Override
    public void setNetDiskParamBean(final NetDiskParamBean netDiskParamBean) {
        mNetDiskParamBean = netDiskParamBean;
    }

    @Override
    public void setStoken(final String stoken) {
        mStoken = stoken;
    }

    @Override
    public void setUserId(final String userId) {
        mUserId = userId;
    }

    @Override
    public void setUsername(final String username) {
        mUsername = username;
    }
}
