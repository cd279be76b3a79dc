package com.baidu.netdisA.kernel.encode;

import com.baidu.common.tool.Base64Codec;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key both sides of a transfer share: generateKey makes a new random key (as Base64
 * text), encrypt and decrypt use its bytes.
 */
public class SymmetricCipher {

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final int KEY_BYTES = 16;

    public static String generateKey() {
        byte[] key = new byte[KEY_BYTES];
        new SecureRandom().nextBytes(key);
        return Base64Codec.encode(key);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
