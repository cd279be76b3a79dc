package com.baidu.netdisA.kernel.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 hex characters: the bdstoken of a bduss, file path ids, cache names and the
 * other keys the app derives from a text.
 */
public class EncodeUtil {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * @return the lower-case MD5 of the UTF-8 text
     */
    public static String encode(String source) {
        return encode(source, false);
    }

    /**
     * @param upperCase true gives upper-case hex digits
     */
    public static String encode(String source, boolean upperCase) {
        if (source == null) {
            return null;
        }
        return encodeBytes(getBytes(source, "UTF-8"), upperCase);
    }

    /**
     * @return the lower-case MD5 of the text in the given charset
     */
    public static String encode(String source, String charsetName) {
        if (source == null) {
            return null;
        }
        return encodeBytes(getBytes(source, charsetName), false);
    }

    public static String encodeBytes(byte[] source, boolean upperCase) {
        if (source == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            char[] hex = upperCase ? HEX_UPPER : HEX_LOWER;
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = hex[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = hex[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static byte[] getBytes(String source, String charsetName) {
        try {
            return source.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return source.getBytes();
        }
    }
}
