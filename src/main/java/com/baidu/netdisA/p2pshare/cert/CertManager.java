package com.baidu.netdisA.p2pshare.cert;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.kernel.encode.SymmetricCipher;

import java.util.Random;

/**
 * 服务端加密和客户端解密证书的密钥管理器，单例模式
 */
public class CertManager {

	private static final String[] keys = { "3GsSUSequm7mN8aciYT/6w",
			"LEmx5bW8eVUrz9t9OiKRwg", "d01chtP/7BvlOmf7YOOfTQ",
			"0YaAqpQBiEA3uNLh3HkzPw", "ayf+kxKtGIAnfUnrh5Ajaw" };

	private byte[] signKey;

	/**
	 * -1 means no index has been chosen yet; decryptCertificate does nothing and returns false
	 * until chooseKeyIndex has set it.
	 */
	private int keyIndex = -1;

	private String certificate = null;

	/**
	 * volatile so that the double-checked locking in getInstance never hands out a partly
	 * constructed instance to another thread.
	 */
	private static volatile CertManager instance = null;

	private CertManager() {
	}

	public static CertManager getInstance() {
		if (null == instance) {
			synchronized (CertManager.class) {
				if (null == instance)
					instance = new CertManager();
			}
		}
		return instance;
	}

	/**
	 * 加载证书
	 */
	private String loadCertificate() {
		// Generated only on first use and then reused by every later encryptCertificate call,
		// unless decryptCertificate has already replaced it with a peer's certificate.
		if (TextUtils.isEmpty(certificate)) {
			certificate = SymmetricCipher.generateKey();
		}

		return certificate;
	}

	/**
	 * 加密证书
	 * 
	 * 协商密钥的过程一共传递三次数据：HelloPacket(c/s)、CertificatePacket(s)・
	 * 
	 * CertificateAckPacket(c);
	 * 
	 * 证书使用CertManager.keys中随机选取的密钥混淆
	 * 
	 */
	public String encryptCertificate(int random) {
		// random comes from the peer's hello packet; any value outside 0..4 throws
		// ArrayIndexOutOfBoundsException from this array access.
		String key = keys[random];
		byte[] realKeyToByte = Decryptor.encrypt(loadCertificate().getBytes(),
				key);
		String realcertToString = Base64Codec.encode(realKeyToByte);
		
		new StringBuilder("[S]组证书为：").append(certificate);
		DebugConfig.logBytes(Base64Codec
				.decode(certificate));

		return realcertToString;

	}

	/**
	 * 设置签名密钥
	 */
	public void setSignKey(byte[] signKey) {
		this.signKey = signKey;
	}

	/**
	 * 解密证书
	 */
	public boolean decryptCertificate(String cipherText) {
		boolean succ = false;
		if (keyIndex != -1) {
			String key = keys[keyIndex];
			byte[] origin = Base64Codec.decode(cipherText);
			byte[] realKeyToByte = Decryptor.decrypt(origin, key);
			certificate = new String(realKeyToByte);
			new StringBuilder("[C]解密后组证书为：").append(certificate);
			succ = true;
		}
		return succ;
	}

	/**
	 * 随机选取dex中的密钥
	 */
	public int chooseKeyIndex() {
		if (keyIndex == -1) {
			// Chosen only on the first call, from 0..3, so repeated hellos in one process carry
			// the same index and decryption stays consistent with it.
			keyIndex = new Random().nextInt(4);
		}
		new StringBuilder("[C]创建组证书：key in dex：").append(keyIndex);

		return keyIndex;
	}

	/**
	 * 获取签名密钥
	 */
	public byte[] getSignKey() {
		return signKey;
	}

	public String getCertificate() {
		return certificate;
	}

}
