package com.baidu.netdisA.launch.encryption;

import com.baidu.netdisA.kernel.BuildConstants;
import com.baidu.netdisA.kernel.encode.Decryptor;

import java.nio.charset.Charset;

/**
 * RC4, the cipher of the account and request data that partner apps hand to the open interfaces.
 * The key both sides share is issued with the app; BuildConstants holds its place.
 */
public class RC4 {

    private final byte[] key = BuildConstants.OPEN_RC4_KEY.getBytes(Charset.forName("UTF-8"));

    /** Runs the RC4 key stream over the data; the same call encrypts and decrypts. */
    public byte[] decrypt(byte[] data) {
        return Decryptor.decrypt(data, key);
    }

    /** The SDK side: the text's UTF-8 bytes through the same key stream. */
    public byte[] encrypt(String text) {
        return decrypt(text.getBytes(Charset.forName("UTF-8")));
    }
}
