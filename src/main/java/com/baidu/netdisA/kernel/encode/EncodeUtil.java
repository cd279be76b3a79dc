package com.baidu.netdisA.kernel.encode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
            return toHex(digest, upperCase ? HEX_UPPER : HEX_LOWER);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * @return the lower-case MD5 of the file's content, or null when it cannot be read
     */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest(), HEX_LOWER);
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    private static String toHex(byte[] digest, char[] hex) {
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = hex[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = hex[digest[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] getBytes(String source, String charsetName) {
        try {
            return source.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return source.getBytes();
        }
    }
}
