/*
 * Static holder for parameters shared by API requests. Most values come from a
 * RequestCommonParamsCreator installed through setCreator(). The user agent and the URL-encoded
 * device model are cached once non-empty, while the OS version is encoded on every call. Without a
 * creator, getParamD() falls back to a Base64Codec-encoded string of time, device id and a random
 * number.
 */
package com.baidu.netdisA.kernel.net;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;

/**
 * 通用的API请求参数
 */
public class RequestCommonParams {

	/**
	 * 创建网络请求API时的公共参数
	 */
	public interface RequestCommonParamsCreator {

		String getClientType();

		String getChannel();

		String getLogId();

		String getUserAgent();

		String getVip();
	}

	/**
	 * The channel; getParamB() gives the client type. Every getter except getParamD() needs
	 * setCreator() to have run first.
	 */
	public static String getUserAgentParams() {
		return creator.getChannel();
	}
	
	/** 创建API通用参数的回调 */
	private static RequestCommonParamsCreator creator;
	
	/** 缓存urlencode后的手机型号 */
	private static String userAgent;
	
	/** 缓存的通用参数 */
	private static String cachedParamA;
	
	private static String stripControlChars(String str) {
		StringBuffer filtered = new StringBuffer("");
		// Null or empty input gives "".
		if (TextUtils.isEmpty(str)) {
			return filtered.toString();
		}
		
        filtered = new StringBuffer(str.length());
		
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Drops characters below 0x20 and DEL (0x7f) and keeps everything else, including
            // non-ASCII; "A\tB" becomes "AB".
            if (c >= 0x20 && c != 0x7f) {
                filtered.append(c);
            }
        }
        return filtered.toString();
	}

	/** 设置API参数创建器 */
	public static void setCreator(RequestCommonParamsCreator creator) {
		// Only the first non-null creator is kept; later calls are ignored.
		if (RequestCommonParams.creator == null) {
			RequestCommonParams.creator = creator;
		}
	}

	public static String getParamB() {
		return creator.getClientType();
	}

	public static String getClientType() {
		return getParamB();
	}

	public static String getCachedParamA() {
		// Asks the creator again while it returns null or empty, so caching starts with the first
		// non-empty value.
		if (TextUtils.isEmpty(cachedParamA)) {
			cachedParamA = creator.getUserAgent();
		}
		
		return cachedParamA;
	}

	public static String getUserAgent() {
		return getCachedParamA();
	}

	public static String getParamC() {
		return creator.getVip();
	}

	public static String getVip() {
		return getParamC();
	}

	public static String getParamD() {
		if(creator == null){
			return getFallbackParams();
		}else{
			return creator.getLogId();
		}
	}

	public static String getLogId() {
		return getParamD();
	}
	
	/**
	 * 获取urlencode的手机型号
	 *
	 * @return
	 */
	public static String getEncodedModel() {
		if (TextUtils.isEmpty(userAgent)) {
			try {
				// URLEncoder turns spaces into "+", so a model "A B" becomes "A+B".
				userAgent = URLEncoder.encode(Build.MODEL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				userAgent = stripControlChars(Build.MODEL);
			}
		}
		return userAgent;
	}
	
	/**
	 * @return urlencode的系统版本号
	 */
	public static String getEncodedOsVersion() {
		String osVersion = "";
		try {
			osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			osVersion = stripControlChars(Build.VERSION.RELEASE);
        }
		return osVersion;
	}
	
	/** 用于保存设备ID */
	private static String deviceId;
	
	/**
	 * 加载该设备的id
	 */
	public static void loadDeviceId() {
		// Keeps the previous id when the lookup gives null or empty.
		String fuid = DeviceInfo.getLocalIpAddress();
		if (!TextUtils.isEmpty(fuid)) {
			deviceId = fuid;
		}
	}
	
	/**
	 * @return 编码后的回落参数
	 */
	public static String getFallbackParams() {
		return Base64Codec.encode(buildFallbackParams());
	}
	
	/** 构建回落的参数 */
	private static String buildFallbackParams() {
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceInfo.getLocalIpAddress();
		}
		// random feature
		int rnd = (int) (Math.random() * 999999);
		// append
		StringBuilder result = new StringBuilder();
		// Layout is millis,deviceId,rnd, for example "1000,X,42"; a null deviceId is written as
		// "null".
		result.append(System.currentTimeMillis()).append(",");
		result.append(deviceId).append(",");
		result.append(rnd);
		return result.toString();
	}
}
