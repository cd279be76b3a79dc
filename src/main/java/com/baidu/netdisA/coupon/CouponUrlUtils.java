/*
 * Static checks that classify coupon-related URLs, either by the parsed URI path or by substrings
 * of the raw URL text; every check returns false for a null or empty URL.
 */
package com.baidu.netdisA.coupon;

import android.net.Uri;
import android.text.TextUtils;

public class CouponUrlUtils {

    public static boolean isReceiveCouponUrl(String url) {
        boolean value = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Any exception while parsing is swallowed, which leaves value false; a URL
                // without a path also gives false.
                String path = Uri.parse(url).getPath();
                if (!TextUtils.isEmpty(path) && path.contains("wap/vip/receivecoupon")) {
                    value = true;
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static boolean isZhushouUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("from=zhushou");
    }

    /**
     * This is a plain substring match, so a URL containing from=guanggao1 also passes this check.
     */
    public static boolean isGuanggaoUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("from=guanggao");
    }

    public static boolean isGuanggao1Url(String url) {
        return !TextUtils.isEmpty(url) && url.contains("from=guanggao1");
    }
}
