package com.baidu.netdisA.kernel.encode;

import com.baidu.netdisA.kernel.BuildConstants;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * RC4 with a key the caller hands over; encrypting and decrypting are the same operation. The
 * key-less forms use the payload key shared with the servers (BuildConstants.PAYLOAD_RC4_KEY).
 */
public class Decryptor {

    /** Text form of cipher bytes: one char per byte (0-255). */
    private static final Charset BYTE_CHARS = Charset.forName("ISO-8859-1");

    public static byte[] decrypt(byte[] data) {
        return rc4(data, getBytes(BuildConstants.PAYLOAD_RC4_KEY));
    }

    /**
     * Encrypts the text's bytes in the given charset with the payload key; the cipher bytes come
     * back one char per byte.
     */
    public static String transform(String text, String charset) throws UnsupportedEncodingException {
        return new String(decrypt(text.getBytes(charset)), BYTE_CHARS);
    }

    /** As transform(text, charset) with the text's UTF-8 bytes. */
    public static String transform(String text) {
        return new String(decrypt(getBytes(text)), BYTE_CHARS);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return rc4(data, getBytes(key));
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return rc4(data, key);
    }

    public static byte[] encrypt(byte[] data, String key) {
        return rc4(data, getBytes(key));
    }

    private static byte[] getBytes(String key) {
        try {
            return key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key.getBytes();
        }
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int temp = s[i];
            s[i] = s[j];
            s[j] = temp;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int temp = s[i];
            s[i] = s[j];
            s[j] = temp;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
