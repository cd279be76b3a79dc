/*
 * Applies the RC4 stream cipher to byte arrays with a key built once by P2P.convertToRC4Key and
 * cached in a static field. RC4 XORs the input with a keystream that depends only on the key. So
 * encrypt and decrypt are the same operation, and decrypting needs the key that encrypted.
 */
package com.baidu.library;

import android.text.TextUtils;

public final class Rc4Crypto {
	private static String cachedKey = "";

	/**
	 * Builds the key on the first call only. Every later call returns the cached string, so the
	 * time passed in on that first call is the only one used.
	 */
	private static String getKey() {
		if (TextUtils.isEmpty(cachedKey)) {
			cachedKey = P2P.convertToRC4Key(System.currentTimeMillis(),
					12306, "RC4_KEY_SEED_PLACEHOLDER_1",
					"RC4_KEY_SEED_PLACEHOLDER_2");
		}
		return cachedKey;
	}
	
	public static byte[] encrypt(byte[] inputBuffer)
	{
		final String key = getKey();
		return applyRc4(inputBuffer, key);
	}

	/**
	 * Returns a new array the same length as pins and leaves pins unchanged. k must be non-empty,
	 * since i % keylen divides by its length.
	 */
	private static byte[] applyRc4(byte[] pins, String k) {

		byte[] cipher;
		int[] S = new int[256];
		int[] T = new int[256];
		int keylen = k.length();
		short j;
		int start;
		// Key scheduling
		for (int i = 0; i < 256; i++) {
			S[i] = i;
		}
		// Key characters repeat to fill 256 slots; a 5-character key yields k0..k4, k0..k4, and so
		// on.
		for (int i = 0; i < 256; i++) {
			T[i] = (byte) k.charAt(i % keylen);
		}
		j = 0;
		for (int i = 0; i < 256; i++) {
			j = (short) ((j + S[i] + T[i]) % 256);
			int temp = S[i];
			S[i] = S[j];
			S[j] = temp;
		}

		// Keystream generation, XORed with the input
		start = 0;
		j = 0;
		// Each output byte takes the next keystream byte, after one swap in S, XORed with the
		// input byte at that index.
		cipher = new byte[pins.length];
		for (int index = 0; index < pins.length; index++) {
			start = ((start + 1) % 256);
			j = (short) ((j + S[start]) % 256);
			int temp = S[start];
			S[start] = S[j];
			S[j] = temp;
			int t = ((S[start]+S[j]) % 256);
			cipher[index] = (byte)(S[t] ^ pins[index]);
		}
		return cipher;
	}

	/**
	 * XORing with the same keystream restores the plaintext, so decryption reuses encrypt with the
	 * cached key.
	 */
	public static byte[] decrypt(byte[] encryptData) {
		return encrypt(encryptData);
	}

}
