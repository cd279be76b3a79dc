/*
 * Builds the common query parameters that the web loader adds for the call-log page: client type,
 * channel, app version name, log id and VIP state. The values come from the shared request helpers
 * and are serialised by RequestParams.toString. Cookies are handled by the ICookiesSyncable passed
 * to the base loader.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.ui.webview.ICookiesSyncable;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;

/**
 * 通话记录webview
 */
final class CallLogWebParamsProvider extends WebViewUrlLoader {
    CallLogWebParamsProvider(@NonNull ICookiesSyncable cookiesSyncable) {
        super(cookiesSyncable);
    }

    @Override
    protected String buildCommonParams() {
        // A new params object is built on every call, so each value is read fresh every time this
        // method runs.
        RequestParams requestParams = new RequestParams();

        requestParams.add("clienttype",
                RequestCommonParams.getClientType());
        requestParams.add("channel",
                RequestCommonParams.getUserAgentParams());
        requestParams.add("version",
                AppBuildInfo.versionName);
        requestParams.add("logid",
                RequestCommonParams.getLogId());
        requestParams.add("vip",
                RequestCommonParams.getVip());

        return requestParams.toString();
    }
}
