/*
 * Supplies RequestCommonParams with per-request values once AppInitializer registers it. These are
 * a fixed client type, a channel built from the OS release, device model and AppBuildInfo.channel,
 * a semicolon-separated user agent, and the account level as vip. Every value is read again on
 * each call, so later changes to AppBuildInfo or the account show up without registering again.
 */
package com.baidu.netdisA.base;

import android.os.Build;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestCommonParams.RequestCommonParamsCreator;

public class RequestParamsProvider implements RequestCommonParamsCreator {

    @Override
    public String getClientType() {
        return "1";
    }

    @Override
    public String getChannel() {
        String version = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String channel = AppBuildInfo.channel;
        // Example: release 10, model M and channel c give android_10_M_bd-netdisk_c.
        return "android_" + version + "_" + model + "_bd-netdisk_" + channel;
    }

    @Override
    public String getLogId() {
        return RequestCommonParams.getFallbackParams();
    }

    @Override
    public String getUserAgent() {
        return buildSignString();
    }

    @Override
    public String getVip() {
        return String.valueOf(AccountUtils.getInstance().getLevel());
    }

    private static String buildSignString() {
        String value_netdisk = "netdisk";
        String versionName = AppBuildInfo.versionName;

        String model = RequestCommonParams.getEncodedModel();
        String general = "android-android";
        String systemVersion = RequestCommonParams.getEncodedOsVersion();

        return value_netdisk + ";" + versionName + ";" + model + ";" + general + ";" + systemVersion;
    }
}
