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

    public CookieSyncer(Context context2) {
        this.context = context2;
    }

    @Override
    public void syncCookies(String url) {
        // createInstance must run before the getInstance().sync() call below, which has no
        // instance to return otherwise.
        CookieSyncManager.createInstance(this.context);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        String str = "BDUSS=" + AccountUtils.getInstance().getBduss();
        String str2 = "STOKEN=" + AccountUtils.getInstance().getStoken();
        String baiduId = CookieUtils.getIdCookie(this.context);
        StringBuilder sb = new StringBuilder();
        sb.append(" DBG  url getCookie:").append(instance.getCookie(url));
        sb = new StringBuilder();
        sb.append(" DBG  .baidu.com getCookie:").append(instance.getCookie(".baidu.com"));
        // Must come before the setCookie calls. The cookies set below carry no expiry, so removing
        // session cookies afterwards would drop them too.
        instance.removeSessionCookie();
        // Id and login cookies go on the parent domain so every subdomain receives them. The token
        // cookie goes only on the page host.
        instance.setCookie(".baidu.com", baiduId);
        instance.setCookie(".baidu.com", str);
        try {
            // STOKEN is bound to the page's own host; fall back to the raw url if it can't be parsed
            String host = new URL(url).getHost();
            sb = new StringBuilder();
            sb.append(host).append(" getCookie before:").append(instance.getCookie(host));
            instance.setCookie(host, str2 + "; HttpOnly");
        } catch (MalformedURLException e) {
            instance.setCookie(url, str2 + "; HttpOnly");
            e.getMessage();
        }
        // Flushes the cookie store so the new cookies are in place for the following load.
        CookieSyncManager.getInstance().sync();
        sb = new StringBuilder();
        sb.append(" DBG  url getCookie:").append(instance.getCookie(url));
        sb = new StringBuilder();
        sb.append(" DBG  .baidu.com getCookie:").append(instance.getCookie(".baidu.com"));
    }
}
