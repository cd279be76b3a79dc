/*
 * Prepares the WebView cookie store before a news page loads. syncCookies clears session cookies
 * and writes the account cookies onto one shared domain. It adds the device and network cookies
 * from setDefaultCookies to that domain, sets STOKEN only for a page host that isBaiduHost
 * accepts, and ends with a sync. Callers build a new instance for each WebViewUrlLoader.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DeviceIdHelper;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.encode.StringEncoder;
import com.baidu.netdisA.ui.webview.ICookiesSyncable;
import com.baidu.netdisA.util.CookieUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 负责资讯频道各页面 Cookies 的初始化及同步
 */
final class CookieSyncer implements ICookiesSyncable {

    private final Context context;

    CookieSyncer(Context appContext) {
        context = appContext;
    }

    private void setDefaultCookies(@NonNull CookieManager manager) {
        // Dots become hyphens, so a versionName of 1.2.3 yields v=1-2-3.
        String versionCookie = "v=" + AppBuildInfo.versionName.replace('.', '-');
        String cuidCookie = "cuid=" + StringEncoder.encode(CommonParam.getCUID(context));
        String imeiValue = DeviceIdHelper.getImei(context);
        // An empty IMEI still yields a cookie with an empty value (im=) instead of being skipped;
        // aid below works the same way.
        String imeiCookie = "im=" + (
                TextUtils.isEmpty(imeiValue) ? "" : StringEncoder.encode(imeiValue));
        String androidIdValue = DeviceIdHelper.getAndroidId(context);
        String androidIdCookie = "aid=" + (
                TextUtils.isEmpty(androidIdValue) ? "" : StringEncoder.encode(androidIdValue));
        String network = NetWorkUtils.getNetworkType(context);
        // Network types become codes: unavailable 0, 2g 2, 3g 3, 4g 4, wifi 100, and anything
        // else, null included, 999.
        if ("unavailable".equals(network)) {
            network = "0";
        } else if ("2g".equals(network)) {
            network = "2";
        } else if ("3g".equals(network)) {
            network = "3";
        } else if ("4g".equals(network)) {
            network = "4";
        } else if ("wifi".equals(network)) {
            network = "100";
        } else {
            network = "999";
        }
        String netCookie = "ct=" + network;
        String operator = NetWorkUtils.getCarrierName(context);
        // The three listed carrier names map to 1, 2 and 3; any other name, null included, maps to
        // 0.
        if ("CMCC".equals(operator)) {
            operator = "1";
        } else if ("CUCC".equals(operator)) {
            operator = "2";
        } else if ("CTCC".equals(operator)) {
            operator = "3";
        } else {
            operator = "0";
        }
        String optCookie = "oi=" + operator;

        manager.setCookie(".baidu.com", versionCookie);
        manager.setCookie(".baidu.com", cuidCookie);
        manager.setCookie(".baidu.com", imeiCookie);
        manager.setCookie(".baidu.com", androidIdCookie);
        manager.setCookie(".baidu.com", netCookie);
        manager.setCookie(".baidu.com", optCookie);
    }

    private static boolean isBaiduHost(@Nullable String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.US keeps lowercasing free of locale-specific letter rules. A host passes only as
        // the domain itself or with a dot before it, so a host that merely ends in the same
        // letters fails.
        String lower = host.toLowerCase(java.util.Locale.US);
        return "baidu.com".equals(lower) || lower.endsWith(".baidu.com");
    }

    @Override
    public void syncCookies(@Nullable String url) {
        // createInstance must come first, because CookieSyncManager.getInstance at the end throws
        // without it.
        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        String bduss = "BDUSS=" + AccountUtils.getInstance().getBduss();
        String stoken = "STOKEN=" + AccountUtils.getInstance().getStoken();
        String baiduid = CookieUtils.getIdCookie(context);
        new StringBuilder(" DBG  url getCookie:").append(mCookieManager.getCookie(url));
        new StringBuilder(" DBG  .baidu.com getCookie:").append(mCookieManager.getCookie(".baidu.com"));
        // Clearing runs before the writes below so that it cannot remove them.
        mCookieManager.removeSessionCookie();
        mCookieManager.setCookie(".baidu.com", baiduid);
        mCookieManager.setCookie(".baidu.com", bduss);
        setDefaultCookies(mCookieManager);
        try {
            // An unparsable url only skips the STOKEN step; the exception is caught and the sync
            // still runs.
            String host = new URL(url).getHost();
            new StringBuilder().append(host).append(" getCookie before:").append(mCookieManager.getCookie(host));
            if (isBaiduHost(host)) {
                // HttpOnly keeps page scripts from reading STOKEN, which is written only for the
                // page's own host.
                mCookieManager.setCookie(host, stoken + "; HttpOnly");
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        }

        CookieSyncManager.getInstance().sync();
    }
}
