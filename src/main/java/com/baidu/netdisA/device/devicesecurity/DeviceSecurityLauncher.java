/*
 * Starts the device security find-me flow for one device. It first makes sure an stoken is
 * available and gathers build info and common request parameters into a QueryParams. It then hands
 * these, with the account's display name, to FindMeManager using the application context rather
 * than the caller's context.
 */
package com.baidu.netdisA.device.devicesecurity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.devicesecurity.activity.FindMeManager;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

public class DeviceSecurityLauncher {
    public void launch(Context context, String deviceName, String deviceId) {
        String stoken = AccountUtils.getInstance().getStoken();
        // With no stoken cached, the encoder call runs and the token is read again, so the flow
        // gets whatever value the account holds afterwards.
        if (TextUtils.isEmpty(stoken)) {
            new BdussEncoder(deviceName, false).appendStokenCookie("");
            stoken = AccountUtils.getInstance().getStoken();
        }
        QueryParams queryParams = new QueryParams(AppBuildInfo.extraInfo, RequestCommonParams.getParamD(), RequestCommonParams.getCachedParamA(), RequestCommonParams.getParamC(), RequestCommonParams.getParamB(), RequestCommonParams.getUserAgentParams(), AppBuildInfo.versionName);
        FindMeManager.getInstance().startFindMe(context.getApplicationContext(), AccountUtils.getInstance().getDisplayName(), deviceName, deviceId, stoken, queryParams);
    }
}
