/*
 * Looks up one named cookie in the WebView cookie store and returns the whole "name=value" item,
 * or null when the cookie string is empty or has no such name.
 */
package com.baidu.netdisA.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtils {
    @Nullable
    public static String getIdCookie(Context context) {
        // CookieSyncManager has to be created before CookieManager is used on older Android
        // releases; createInstance returns the existing instance if one is already there.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(".baidu.com");

        return findCookie(cookieStr, "BAIDUID");
    }

    /**
     * Example: "a=1; BAIDUID=xyz:FG=1" splits on ";" into "a=1" and " BAIDUID=xyz:FG=1", and the
     * second is returned as is, leading space included.
     */
    @Nullable
    private static String findCookie(String cookies, String name) {
        if (!TextUtils.isEmpty(cookies)) {
            String[] array = cookies.split(";");
            for (String cookieItem : array) {
                if (TextUtils.isEmpty(cookieItem)) {
                    continue;
                }

                String[] kvpair = cookieItem.split("=");
                // split("=") drops trailing empty parts, so "BAIDUID=" yields one part and is
                // skipped; a value containing "=" still matches because only the trimmed first
                // part is compared.
                if (kvpair.length >= 2 && kvpair[0] != null && name.equals(kvpair[0].trim())) {
                    return cookieItem;
                }
            }
        }
        return null;
    }
}
