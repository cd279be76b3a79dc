/*
 * Computes MD5 digests of byte arrays, or of strings encoded in a named charset (UTF-8 by
 * default), and renders bytes as hex text. Failures are logged and reported as a null result
 * instead of being thrown.
 */
package com.baidu.xcloud.common.util;

import android.text.TextUtils;

import com.baidu.xcloud.common.log.ILogger;
import com.baidu.xcloud.common.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final ILogger logger = LoggerFactory.getLogger("MD5Util");

    private static final String DEFAULT_ENCODE = "UTF-8";

    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static byte[] digestString(final String str) {
        return digestString(str, DEFAULT_ENCODE);
    }

    public static byte[] digestString(final String str, final String encode) {
        byte[] result = null;

        // Null or empty input skips hashing and returns null, and so does an unknown charset name.
        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] buffer = str.getBytes(encode);
                result = digest(buffer);
            } catch (UnsupportedEncodingException e) {
                logger.error("digest string error:" + str, e);
            }
        }

        return result;
    }

    public static byte[] digest(final byte[] buffer) {
        byte[] result = null;

        try {
            // A new MessageDigest is created on every call, so callers share no digest state. The
            // result is 16 bytes long.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();

            md.update(buffer);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            logger.error("digest buffer error.", e);
        }

        return result;
    }

    // Upper-case hex, two characters per byte
    public final static String toHexString(final byte[] bytes) {
        if (bytes != null) {
            StringBuilder builder = new StringBuilder();

            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as FF rather
                // than a sign-extended value. A single digit, such as A for 10, gets a leading 0.
                String hex = Integer.toHexString(b & 0xff).toUpperCase();
                if (hex.length() == 1) {
                    builder.append("0");
                }
                builder.append(hex);
            }

            return builder.toString();
        }

        // Null input gives an empty string.
        return "";
    }

}
