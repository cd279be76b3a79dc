/*
 * Declares handlerURL, a native method that takes a context, a URL, a key and a timestamp string;
 * the static initializer loads the netdisk-security library before any call can reach it.
 */
package com.baidu.netdisA.security;

import android.content.Context;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.NoProguard;

public class URLHandler implements NoProguard{

	public native String handlerURL(Context context, String url, String key, String ts);
	
	static {
		System.loadLibrary("netdisk-security"); 
		getSK();
		getDeviceID();
	}
	
	private static String getSK() {
		return PersonalConfigStore.getInstance().getString("net_param_sk");
	}
	
	private static String getDeviceID() {
	    return AppBuildInfo.extraInfo;
	}

}
