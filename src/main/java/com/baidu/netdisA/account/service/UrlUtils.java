package com.baidu.netdisA.account.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Fetches the value corresponding to a url param name.
     * 
     * @return The corresponding value::String, whereas returns ""
     *         (empty String object) if no matching
     */
    public static String getQueryParam(final String url, final String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return "";
        }
        // split takes a regex, so '?' must be escaped. Only the text between the first and second
        // '?' is read.
        final String[] part = url.split("[?]");  //将某些特殊字符进行转移, eg. '.', '['
        if (part.length < 2) {
            return "";
        }
        if (TextUtils.isEmpty(part[1])) {
            return "";
        }
        final String[] paramArray = part[1].split("&");
        final Map<String, String> paramMap = new HashMap<String, String>();
        for (final String p : paramArray) {
            // Pairs without exactly one '=' are dropped, e.g. "a=b=c" or "flag". Values are not
            // URL-decoded, and a later duplicate key overrides an earlier one.
            final String[] keyValue = p.split("=");
            if (keyValue.length != 2) {
                continue;
            }
            paramMap.put(keyValue[0], keyValue[1]);
        }
        final String value = paramMap.get(param);
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
