/*
 * Encrypts and decrypts strings using the group certificate held by CertManager, Base64-decoded,
 * as the SymmetricCipher key. Ciphertext is carried as Base64 text. Any exception, including one
 * from a certificate that is still null, leaves the result as the empty string.
 */
package com.baidu.netdisA.p2pshare.cert;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.SymmetricCipher;

public class CertCipher {
	public static String encrypt(String text) {
		String sign = "";
		try {
			byte[] key = Base64Codec.decode(CertManager.getInstance()
					.getCertificate());
			byte[] bEnc = SymmetricCipher.encrypt(key, text.getBytes());
			sign = Base64Codec.encode(bEnc);
		} catch (Exception e) {
			e.getMessage();
		}
		return sign;
	}

	/**
	 * Reverses encrypt: the Base64 text is decoded first, then decrypted with the same
	 * certificate-derived key. The plaintext bytes are turned back into a String with the platform
	 * default charset, the same one text.getBytes() uses in encrypt.
	 */
	public static String decrypt(String cipherText) {
		String sign = "";
		try {
			byte[] key = Base64Codec.decode(CertManager.getInstance()
					.getCertificate());
			byte[] bDec = SymmetricCipher.decrypt(key,
					Base64Codec.decode(cipherText));
			sign = new String(bDec);
		} catch (Exception e) {
			e.getMessage();
		}
		return sign;
	}

}
