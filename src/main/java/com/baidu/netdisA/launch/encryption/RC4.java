package com.baidu.netdisA.launch.encryption;

import com.baidu.netdisA.kernel.BuildConstants;

import java.nio.charset.Charset;

/**
 * RC4, the cipher of the account and request data that partner apps hand to the open interfaces.
 * The key both sides share is issued with the app; BuildConstants holds its place.
 */
public class RC4 {

    private final byte[] key = BuildConstants.OPEN_RC4_KEY.getBytes(Charset.forName("UTF-8"));

    /** Runs the RC4 key stream over the data; the same call encrypts and decrypts. */
    public byte[] decrypt(byte[] data) {
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
            out[n] = (byte) (data[n] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return out;
    }

    /** The SDK side: the text's UTF-8 bytes through the same key stream. */
    public byte[] encrypt(String text) {
        return decrypt(text.getBytes(Charset.forName("UTF-8")));
    }
}
