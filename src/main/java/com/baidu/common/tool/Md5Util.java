package com.baidu.common.tool;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static byte[] md5(String key) {
		return md5Charset(key,"UTF-8");
	}	
	public static byte[] md5Charset(String source,String charset) {
		byte[] md5Data = null;
		if(!TextUtils.isEmpty(source)) {
			try {
				byte[] sourceData = source.getBytes(charset);
				md5Data = md5Bytes(sourceData);
			} catch (UnsupportedEncodingException e) {
				Logger.logThrowable(e);
			}
		}
		return  md5Data; 
	}
	
	public static byte[] md5Bytes(byte[] sourceData) {
		byte[] md5Data = null;
		try {
			MessageDigest md=MessageDigest.getInstance("MD5");
			md.reset();
			md.update(sourceData);
			md5Data = md.digest();
		} catch (NoSuchAlgorithmException e) {
			Logger.logThrowable(e);
		}
		return md5Data;
	}
	
	/**
	 * 
	 * Description:  字节数组转换为大写十六进制字符串
	 */
	public static final String toHexString(byte[] sourceData) {
		// 16进制转换成字符串
		String result = "";
		if (null == sourceData) {
			return result;
		}
		
		StringBuilder md5sb = new StringBuilder();
		for (byte b  : sourceData) {
			int ii = (b&0xFF);
			String code = Integer.toHexString(ii).toUpperCase();
			
			if(code.length()==1) {
				md5sb.append("0");
			}
			md5sb.append(code);
		}
		result = md5sb.toString();
		return result;
	}

	/**
	 * The middle half of a digest, bytes 4 to 11: the short form of an MD5 that the contact
	 * module keeps as a full-data digest. Null or a digest of fewer than 12 bytes gives null.
	 */
	public static byte[] cuttleMD5(byte[] md5Data) {
		if (null == md5Data || md5Data.length < 12) {
			return null;
		}
		byte[] cut = new byte[8];
		System.arraycopy(md5Data, 4, cut, 0, 8);
		return cut;
	}
}
