/*
 * Converts between an int and its 4-byte form in little-endian or big-endian order. The bytesTo
 * and intTo methods only delegate to the matching decode and encode methods, and each decoder
 * reverses its encoder.
 */
package com.baidu.netdisA.kernel.util;

public class ByteIntConverter {

    public static final int bytesToIntLE(byte[] buf) {
        return decodeIntLE(buf);
    }

    public static byte[] intToBytesLE(int value) {
        return encodeIntLE(value);
    }

    public static final int bytesToIntBE(byte[] buf) {
        return decodeIntBE(buf);
    }

    public static byte[] intToBytesBE(int value) {
        return encodeIntBE(value);
    }

    /**
     * Each byte is first made unsigned (0–255) by adding 256 when it is negative, then the bytes
     * are folded in by repeated multiplication by 256. For example, {0x01,0x02,0x03,0x04} gives
     * 16909060. For {0xFF,0xFF,0xFF,0xFF} the int overflows and wraps to -1, which matches
     * encodeIntBE(-1). Only the first four bytes are read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int decodeIntBE(byte[] bytes) {
        int result = 0;

        for (int i = 0; i < 3; i++) {
            if (bytes[i] >= 0) {
                result = result + bytes[i];
            } else {
                result = result + 256 + bytes[i];
            }

            result *= 256;
        }

        if (bytes[3] >= 0) {
            result = result + bytes[3];
        } else {
            result = result + 256 + bytes[3];
        }

        return result;
    }


    /**
     * Index 0 gets the low byte, so 0x01020304 becomes {0x04,0x03,0x02,0x01}.
     */
    public static byte[] encodeIntLE(int i) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte)(i & 0xff);
        bytes[1] = (byte)((i >> 8) & 0xff);
        bytes[2] = (byte)((i >> 16) & 0xff);
        bytes[3] = (byte)((i >> 24) & 0xff);
        return bytes;
    }

    /**
     * Same unsigned folding as decodeIntBE, but it walks from index 3 down to 0, so bytes[0] ends
     * up as the least significant byte.
     */
    public static int decodeIntLE(byte[] bytes) {
        int result = 0;

        for (int i = 0; i < 3; i++) {
            if (bytes[3 - i] >= 0) {
                result = result + bytes[3 - i];
            } else {
                result = result + 256 + bytes[3 - i];
            }

            result *= 256;
        }

        if (bytes[0] >= 0) {
            result = result + bytes[0];
        } else {
            result = result + 256 + bytes[0];
        }

        return result;
    }

    public static byte[] encodeIntBE(int i) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte)(i & 0xff);
        bytes[2] = (byte)((i >> 8) & 0xff);
        bytes[1] = (byte)((i >> 16) & 0xff);
        bytes[0] = (byte)((i >> 24) & 0xff);
        return bytes;
    }
}
