/*
 * Turns each byte into two lower-case hex characters, so the text is twice as long as the input.
 */
package com.baidu.netdisA.kernel.encode;

/**
 * Writes bytes (an apk's signing certificate) as lower-case hex text.
 */
public class ByteEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that shifting a negative byte carries in.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
