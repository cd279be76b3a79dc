package com.baidu.xcloud.common.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with AES under a key made from a passphrase: the 16-byte MD5 of the passphrase
 * is the AES key, the UTF-8 text is encrypted (ECB, PKCS5 padding) and the result is Base64.
 * Used for the channel id and device id that go out in statistics and device reports.
 */
public class StringCipher {

    public static String encrypt(String passphrase, String text) throws GeneralSecurityException {
        byte[] key = MD5Util.digestString(passphrase);
        if (key == null) {
            throw new GeneralSecurityException("empty key");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] encrypted;
        try {
            encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            encrypted = cipher.doFinal(text.getBytes());
        }
        return new String(Base64.encode(encrypted));
    }
}
