/*
 * Converts bytes to and from standard Base64 text with the A–Z, a–z, 0–9, '+', '/' alphabet and
 * '=' padding on output. The static initializers run in order: the alphabet is filled first, then
 * decodeTable is built from it. Both encode overloads go through encodeRange, while decode works
 * only from decodeTable.
 */
package com.baidu.common.tool;

/**
 * 提供Base64编码功能
 */
public final class Base64Codec {

    /**
     * 行结束符
     */
    private static final String lineSeparator = System
            .getProperty("line.separator");

    private static char[] alphabet = new char[64];

    static {
        {
            char c = 'A';
            int i = 0;

            for (; c <= 'Z'; c++) {
                alphabet[i++] = c;
            }

            for (c = 'a'; c <= 'z'; c++) {
                alphabet[i++] = c;
            }

            for (c = '0'; c <= '9'; c++) {
                alphabet[i++] = c;
            }

            alphabet[i++] = '+';
            alphabet[i++] = '/';
        }
    }

    /**
     * Maps each character code below 128 to its 6-bit value, or to -1 when the character is
     * outside the alphabet; decode skips those characters.
     */
    private static byte[] decodeTable = new byte[128];

    static {
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (int i = 0; i < alphabet.length; i++) {
            char chr = alphabet[i];

            decodeTable[chr] = (byte) i;
        }
    }

    /**
     * 编码
     * 
     * @param data
     *            源数据
     * @return 编码后数据
     */
    public static String encode(byte[] data) {
        return new String(encodeRange(data, 0, data.length));
    }

    /**
     * 编码字符串的 UTF-8 字节
     */
    public static String encode(String data) {
        return encode(data.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    /**
     * 解码；跳过不在字母表中的字符（换行、空白），遇到 '=' 结束
     */
    public static byte[] decode(String data) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < data.length(); i++) {
            char chr = data.charAt(i);
            if (chr == '=') {
                break;
            }
            if (chr >= decodeTable.length || decodeTable[chr] < 0) {
                continue;
            }
            // Each accepted character adds 6 bits to the low end of buffer. Once 8 or more bits
            // are pending, the top 8 of them become one output byte and bits keeps the leftover
            // count (0, 2, 4 or 6). Bits shifted past the top of the int are never read again.
            buffer = (buffer << 6) | decodeTable[chr];
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }

    /**
     * 编码源数据的特定区间
     */
    public static char[] encodeRange(byte[] data, int start, int len) {
        // outLen is the count of real characters, ceil(len*4/3); the array is rounded up to whole
        // 4-char groups and the gap is filled with '='. For bytes 0x4D 0x61 (len 2), outLen is 3
        // and the output is "TWE=".
        int outLen = (len * 4 + 2) / 3;
        char[] out = new char[((len + 2) / 3) * 4];
        int end = start + len;
        int pos = start;
        int cpos = 0;

        while (pos < end) {
            int i0 = data[pos++] & 0xff;
            int i1 = 0, i2 = 0;

            if (pos < end) {
                i1 = data[pos++] & 0xff;
            }

            if (pos < end) {
                i2 = data[pos++] & 0xff;
            }

            char o0 = alphabet[i0 >>> 2];
            char o1 = alphabet[((i0 & 3) << 4) | (i1 >>> 4)];
            char o2 = alphabet[((i1 & 0xf) << 2) | (i2 >>> 6)];
            char o3 = alphabet[i2 & 0x3f];
            out[cpos++] = o0;
            out[cpos++] = o1;
            out[cpos] = cpos < outLen ? o2 : '=';
            cpos++;
            out[cpos] = cpos < outLen ? o3 : '=';
            cpos++;
        }

        return out;
    }

}
