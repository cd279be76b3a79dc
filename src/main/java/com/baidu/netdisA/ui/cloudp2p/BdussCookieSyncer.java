/*
 * Writes the signed-in account's BDUSS value as an HttpOnly cookie into the WebView cookie store
 * for a fixed passport host, then flushes the store.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.webview.ICookiesSyncable;

final class BdussCookieSyncer implements ICookiesSyncable {
    private final Context context;

    BdussCookieSyncer(Context context) {
        this.context = context;
    }

    @Override
    public void syncCookies(String url) {
        String bduss = "BDUSS=" + AccountUtils.getInstance().getBduss();
        String url2 = "http://passport.portal.example";

        // CookieSyncManager must be created with a context before getInstance is used for the sync
        // below, or that call fails.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie string carries its own domain and path attributes, so it applies to every
        // path on that host.
        cookieManager.setCookie(url2, bduss + "; domain=passport.portal.example; path=/; HttpOnly");

        CookieSyncManager.getInstance().sync();
    }
}
