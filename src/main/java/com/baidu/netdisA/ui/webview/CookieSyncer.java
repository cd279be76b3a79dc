/*
 * Writes the signed-in account's credentials into the WebView cookie store before a page loads.
 * syncCookies clears session cookies, sets the id cookie and BDUSS on the parent domain, sets
 * STOKEN as HttpOnly on the page's own host, then flushes everything through CookieSyncManager.
 */
package com.baidu.netdisA.ui.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.util.CookieUtils;

import java.net.MalformedURLException;
import java.net.URL;

public final class CookieSyncer implements ICookiesSyncable {
    private final Context context;

    public CookieSyncer(Context context) {
        this.context = context;
    }

    @Override
    public void syncCookies(String url) {
        // createInstance has to run first, because CookieSyncManager.getInstance() at the end
        // throws if no instance was created.
        CookieSyncManager.createInstance(this.context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String bdussCookie = "BDUSS=" + AccountUtils.getInstance().getBduss();
        String stokenCookie = "STOKEN=" + AccountUtils.getInstance().getStoken();
        String baiduId = CookieUtils.getIdCookie(this.context);
        StringBuilder sb = new StringBuilder();
        sb.append(" DBG  url getCookie:").append(cookieManager.getCookie(url));
        sb = new StringBuilder();
        sb.append(" DBG  .baidu.com getCookie:").append(cookieManager.getCookie(".baidu.com"));
        // This must come before the setCookie calls: the cookies set below carry no expiry, so
        // they are session cookies too and would be wiped if this ran afterwards.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(".baidu.com", baiduId);
        cookieManager.setCookie(".baidu.com", bdussCookie);
        try {
            // STOKEN is bound to the page's own host; fall back to the raw url if it can't be parsed
            String host = new URL(url).getHost();
            sb = new StringBuilder();
            sb.append(host).append(" getCookie before:").append(cookieManager.getCookie(host));
            cookieManager.setCookie(host, stokenCookie + "; HttpOnly");
        } catch (MalformedURLException e) {
            cookieManager.setCookie(url, stokenCookie + "; HttpOnly");
            e.getMessage();
        }
        // Flushes the cookies just set to storage so the web view's next request carries them.
        CookieSyncManager.getInstance().sync();
        sb = new StringBuilder();
        sb.append(" DBG  url getCookie:").append(cookieManager.getCookie(url));
        sb = new StringBuilder();
        sb.append(" DBG  .baidu.com getCookie:").append(cookieManager.getCookie(".baidu.com"));
    }
}
