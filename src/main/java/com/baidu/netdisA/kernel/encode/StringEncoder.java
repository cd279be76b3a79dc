package com.baidu.netdisA.kernel.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Writes a text as a URL-encoded UTF-8 value, so that ids such as the CUID can stand in a cookie
 * or a query parameter.
 */
public class StringEncoder {

    /**
     * @return the encoded text, or null for null
     */
    public static String encode(String source) {
        if (source == null) {
            return null;
        }
        try {
            return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return source;
        }
    }
}
