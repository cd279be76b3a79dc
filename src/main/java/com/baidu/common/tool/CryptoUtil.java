/*
 * Encrypts text with AES and returns the result as Base64. The key string is hashed with MD5 and
 * written as 32 uppercase hex characters by md5Hex, and the last 16 of those characters become the
 * AES key. encrypt logs any checked crypto exception and returns null.
 */
package com.baidu.common.tool;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密常用工具类
 */
public final class CryptoUtil {

	private final static char[] HEX_CHARS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 返回32位大写十六进制字符串
	 * @return 32位大写十六进制字符串
	 */
	private static String md5Hex(String key) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(key.getBytes());
		byte res[] = md.digest();

		StringBuilder sb = new StringBuilder(res.length * 2);

		// Each byte yields two characters, high nibble first, so a 16-byte digest gives 32
		// characters.
		for (int i = 0; i < res.length; ++i) {
			sb.append(HEX_CHARS[(res[i] & 0xF0) >>> 4]).
					append(HEX_CHARS[res[i] & 0xF]);
		}
		return sb.toString();
	}

	/**
	 * AES加密
	 * @return Base64数据
	 */
	public static String encrypt(String key, String clearText) {
		String digestMd5 = null;
		try {
			digestMd5 = md5Hex(key);
			// Takes the second half of the hex string. Hex digits are ASCII, so getBytes gives
			// exactly 16 bytes, an AES-128 key.
			key = digestMd5.substring(digestMd5.length() / 2);
			SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(
					"2011121211143000".getBytes()));
			// PKCS5 padding adds 1 to 16 bytes, so 5 bytes of text encrypt to 16 bytes, which
			// Base64 turns into 24 characters.
			byte[] bt = cipher.doFinal(clearText.getBytes());

			return new String(com.baidu.common.tool.Base64Codec.encode(bt));
		} catch (NoSuchAlgorithmException e) {
			Logger.logThrowable(e);
		} catch (NoSuchPaddingException e) {
			Logger.logThrowable(e);
		} catch (InvalidKeyException e) {
			Logger.logThrowable(e);
		} catch (IllegalBlockSizeException e) {
			Logger.logThrowable(e);
		} catch (BadPaddingException e) {
			Logger.logThrowable(e);
		} catch (InvalidAlgorithmParameterException e) {
			Logger.logThrowable(e);
		}
		return null;
	}
}
