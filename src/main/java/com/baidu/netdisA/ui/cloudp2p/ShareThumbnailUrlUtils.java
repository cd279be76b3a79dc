/*
 * Rewrites a thumbnail URL to the text between "fid=" and the following "&", followed by a small
 * or a large size suffix.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

/**
 * 处理thumbnail fid url
 */
public class ShareThumbnailUrlUtils {

    public static String toSmallThumbnail(String url) {
        if (!TextUtils.isEmpty(url)) {
            int fidIndex = url.indexOf("fid=");
            int andIndex = url.indexOf("&", fidIndex);
            // For example, "a?fid=12&x" gives fidIndex 2 and andIndex 8, so the result is
            // "12c140_u90". Null or empty input, no "fid=" after position 0, or no "&" after it
            // returns the input unchanged.
            if (fidIndex > 0 && andIndex > 0) {
                String temp = url.substring(fidIndex + 4, andIndex);
                url = temp + "c140_u90";
            }
        }
        return url;
    }

    public static String toLargeThumbnail(String url) {
        if (!TextUtils.isEmpty(url)) {
            int fidIndex = url.indexOf("fid=");
            int andIndex = url.indexOf("&", fidIndex);
            if (fidIndex > 0 && andIndex > 0) {
                String temp = url.substring(fidIndex + 4, andIndex);
                url = temp + "c1440_u2560";
            }
        }
        return url;
    }
}
