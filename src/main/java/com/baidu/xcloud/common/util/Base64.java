/*
 * Encodes bytes into Base64 text with '=' padding, using an alphabet of A–Z, a–z, 0–9, '+' and '/'
 * built in a static block. A reverse table maps each of those characters back to its 6-bit value.
 * Encoding reads up to three bytes at a time and writes four characters for them.
 */
package com.baidu.xcloud.common.util;

public final class Base64 {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static char[] ALPHABET = new char[64];
    static {
        int idx = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            ALPHABET[idx++] = ch;
        }
        for (char ch = 'a'; ch <= 'z'; ch++) {
            ALPHABET[idx++] = ch;
        }
        for (char ch = '0'; ch <= '9'; ch++) {
            ALPHABET[idx++] = ch;
        }
        ALPHABET[idx++] = '+';
        ALPHABET[idx] = '/';
    }

    private static byte[] REVERSE_ALPHABET = new byte[128];
    static {
        for (int i = 0; i < REVERSE_ALPHABET.length; i++) {
            REVERSE_ALPHABET[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            // Characters outside the alphabet keep -1, and the table covers only codes 0 to 127.
            REVERSE_ALPHABET[ALPHABET[i]] = (byte) i;
        }
    }

    public static char[] encode(final byte[] data) {
        // A null array throws NullPointerException here.
        return encodeRange(data, 0, data.length);
    }

    public static char[] encodeRange(final byte[] data, final int p0, final int length) {
        // Number of significant output characters; the rest is '=' padding
        int final_len = (length * 4 + 2) / 3;
        // Output is rounded up to whole 4-character groups. For example, 1 byte gives final_len 2
        // in 4 slots, so 'M' (77) yields i0 19 and i1 16 and becomes T, Q, '=', '='.
        char[] out = new char[(length + 2) / 3 * 4];

        int p = p0;
        int end = p0 + length;
        int out_index = 0;

        while (p < end) {
            int b0 = data[p++] & 0xff;
            int b1 = 0;
            int b2 = 0;
            // Missing trailing bytes are read as zero, which only affects slots that are then
            // replaced by '='.
            if (p < end) {
                b1 = data[p++] & 0xff;
            }
            if (p < end) {
                b2 = data[p++] & 0xff;
            }

            int i0 = b0 >>> 2;
            int i1 = (b0 & 3) << 4 | (b1 >>> 4);
            int i2 = (b1 & 0xf) << 2 | (b2 >>> 6);
            int i3 = b2 & 0x3f;

            out[out_index++] = ALPHABET[i0];
            out[out_index++] = ALPHABET[i1];
            out[out_index] = (out_index < final_len) ? ALPHABET[i2] : '=';
            out_index++;
            out[out_index] = (out_index < final_len) ? ALPHABET[i3] : '=';
            out_index++;
        }

        return out;
    }

}
