/*
 * Gathers device and app facts into request parameters for statistics reporting. getParams builds
 * the full map through buildBaseParams (screen size, versions, model, network type, identifiers),
 * then adds the channel read from a bundled resource and encrypted with a key tied to the
 * persisted uid. addStatisticParams uses a timestamp in shared preferences so that the full map is
 * appended at most once per interval, and only the uid otherwise. The uid is generated once from
 * hashed device identifiers and random digits, then stored, and the channel is cached in a static
 * field after its first read.
 */
package com.baidu.devicesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.baidu.xcloud.common.util.Base64;
import com.baidu.xcloud.common.util.MD5Util;
import com.baidu.xcloud.common.util.StringCipher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class DeviceInfo {
	/**
	 * Minimum gap between full parameter uploads: 24*60*60*1000 = 86,400,000 ms, one day.
	 */
	private static long saveInterval = 24*60*60*1000;
    private static String appName = "";
    private static String sdkVersion = "1.0.0.0";
    
    /**
     * Holds the line read by getChannel; once it is non-empty, later calls skip the resource
     * lookup.
     */
    private static String channelCache;
    
    /**
     * Each fallback runs only when the previous lookup found nothing. Any other exception is
     * logged and ends the search, and null is returned.
     */
    private static InputStream openStream(Context ctx, String path) {
        InputStream stream = null;
        try {
            try {
                // Assets are tried first, so an asset with this path wins over a class-path
                // resource of the same name.
                stream = ctx.getAssets().open(path);
            } catch (IOException e) {
                stream = null;
            }
            if (stream == null) {
                stream = ctx.getClass().getClassLoader()
                        .getResourceAsStream(path);
            }
            if (stream == null) {
                stream = ctx.getClass().getClassLoader()
                        .getResourceAsStream("/" + path);
            }
        } catch (Exception e) {
        	DsLog.error("Statistic", "msg:"+e.getMessage());
        }
        return stream;
    }
    public static String getAppName() {
        return appName;
    }
  
    
    /**
     * Reads the first line of the channel resource, trying "channel" and then the package path,
     * and caches it. On any failure the error is logged and the cached value, possibly null, is
     * returned.
     */
    public static String getChannel(Context ctx) {
        BufferedReader reader = null;
        InputStream is = null;
      
        // cached channel
        if(!TextUtils.isEmpty(channelCache)){
        	return channelCache;
        }else{
	        try {
	            is = openStream(ctx, "channel");
	            if (is == null) {
	                is = openStream(ctx,
	                        "/com/baidu/devicesecurity/util/channel.ini");
	            }
	            reader = new BufferedReader(new InputStreamReader(is));
	            // Assigning and returning together means the cache is set only when readLine
	            // succeeds. An empty first line is cached but fails the isEmpty check next time,
	            // so the resource is read again.
	            return channelCache = reader.readLine();
	        } catch (IOException e) {
	        	DsLog.error("Statistic", "msg:"+e.getMessage());
	        } catch (Exception e2) {
	        	DsLog.error("Statistic", "msg:"+e2.getMessage());
	        } finally {
	            // The stream and the reader are closed in separate guarded blocks, so a failure
	            // closing one still lets the other close.
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e3) {
	                	DsLog.error("Statistic", e3.getMessage(), e3);
	                } catch (Exception e2) {
	                	DsLog.error("Statistic", e2.getMessage(), e2);
	                }
	            }
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e4) {
	                	DsLog.error("Statistic", e4.getMessage(), e4);
	                } catch (Exception e2) {
	                	DsLog.error("Statistic", e2.getMessage(), e2);
	                }
	            }
	        }
	        return channelCache;
        }
    }
	
	/**
	 * The key is a fixed prefix followed by deviceid, so the ciphertext differs per device. An
	 * empty or null channel becomes "1000" first, and if encryption throws, that unencrypted value
	 * is returned.
	 */
	public static String encodeWithKey(String channel, String deviceid) {
        String encoded = "1000";
        if (!TextUtils.isEmpty(channel)) {
            encoded = channel;
        }
        try {
            encoded = StringCipher.encrypt("CHANNEL_KEY_PLACEHOLDER"+deviceid, encoded);
        } catch (Exception e) {
        	DsLog.error("Statistic", e.getMessage(),e);
        }
        return encoded;
	}
	
	
	/**
	 * All puts sit in one try, so an exception from any lookup stops the remaining puts and the
	 * partly filled map is returned.
	 */
	public static HashMap<String, String> buildBaseParams(Context ctx, String appName, String sdkName,
			String sdkVersion) {
		HashMap<String, String> params = new HashMap<String, String>();
        try {
        	params.put("xcloud_px", getScreenSize(ctx));
        	params.put("xcloud_appname", appName);
        	params.put("xcloud_appversion", getVersionName(ctx, appName));
        	params.put("xcloud_sdkname", sdkName);
        	params.put("xcloud_sdkversion", sdkVersion);
        	params.put("xcloud_model", Build.MODEL);
        	
        	{
	        	String frameName = ctx.getPackageName();
	        	params.put("xcloud_framename", frameName);
	        	// When getParams falls back to the package name, this value equals
	        	// xcloud_appversion.
	        	String frameVersion = getVersionName(ctx, frameName);
	        	params.put("xcloud_frameversion", frameVersion);
	        }
        	
        	params.put("xcloud_swv", Build.VERSION.RELEASE);
        	// Sent as text; -1 means there was no context or no active network.
        	params.put("xcloud_network_type", "" + getNetworkType(ctx));
        	params.put("xcloud_wise_cuid", getUid(ctx));
        	params.put("xcloud_did", getDeviceId(ctx));
        } catch (Exception e) {
          	DsLog.error("Statistic", e.getMessage(), e);
        }
		return params;
        
	}
	
	/**
	 * The saved time starts at 0, so the first call sends the full map. After that the full map
	 * goes out only once saveInterval has passed; otherwise only the uid is added.
	 */
	public static void addStatisticParams(Context context, ArrayList<NameValuePair> nvps){
		boolean isAdd  = false;
		SharedPreferences preferences = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		long saveTime = preferences.getLong("save_time", 0l);
		long currentTime = System.currentTimeMillis();
		
		DsLog.info("Statistic", "currentTime:"+currentTime+" saveTime:"+saveTime+" >:"+((currentTime - saveTime) >= saveInterval));
		if((currentTime - saveTime) >= saveInterval){
			// The timestamp is committed before the map is built. For example, if it was saved at
			// 1,000 ms, a call at 86,400,999 ms is only 86,399,999 ms later and sends just the
			// uid.
			preferences.edit().putLong("save_time", currentTime).commit();
			isAdd = true;
		}
		
		if(isAdd){
			HashMap<String, String> params = DeviceInfo.getParams(context);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				nvps.add(new BasicNameValuePair(name, value));
			}
		}else{
			nvps.add(new BasicNameValuePair("xcloud_wise_cuid", DeviceInfo.getUid(context)));
		}
	}
	
	public static String getSdkVersion() {
        return sdkVersion;
	}
	
	/**
	 * Returns the versionName of packageName, or "1" if the lookup throws, for example when that
	 * package is not installed.
	 */
	private static String getVersionName(Context ctx, String packageName) {
		String versionCode = "1";
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return versionCode;
	}
	
    /**
     * The channel is encrypted with the uid as key material, so both depend on the same persisted
     * identity.
     */
    public static HashMap<String, String> getParams(Context context) {
    	String sdkName = "com.baidu.devicesecurity";
    	String appName = getAppName();
    	// When no app name has been set, the host package name is used instead.
    	if(TextUtils.isEmpty(appName)){
    		appName = context.getPackageName();
    	}
    	HashMap<String, String> params = buildBaseParams(context, appName, sdkName, DeviceInfo.getSdkVersion());
    	params.put("xcloud_channel", encodeWithKey(getChannel(context), DeviceInfo.getUid(context)));
    	
        return params;
    }
	
	/**
	 * Returns the uid stored under xcloud_uid. On first use it generates one and commits it, so
	 * later calls and every encoded channel use the same value.
	 */
	public static String getUid(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "xcloud_identity", Context.MODE_PRIVATE);
        String uid = "";
        uid = prefs.getString("xcloud_uid", "");
        if (TextUtils.isEmpty(uid)) {
            if(TextUtils.isEmpty(uid)){
                    uid = generateUid(ctx);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("xcloud_uid", uid);
            editor.commit();
        }
        return uid;
	}
	
    private static String getScreenSize(Context context) {
        StringBuffer buffer = new StringBuffer();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int WIDTH = dm.widthPixels;
        int HEIGHT = dm.heightPixels;
        // For example, a 1080 by 1920 display gives "X_1080_1920".
        buffer.append("X_").append(WIDTH).append("_").append(
                HEIGHT);
        return buffer.toString();
    }
    
    private static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                // Multiplying the type by 100 and adding the subtype packs both into one int. For
                // example, type 1 with subtype 0 gives 100, and type 0 with subtype 13 gives 13.
                int type = networkInfo.getType() * 100;
                int subType = networkInfo.getSubtype();
                return type + subType;
            }
        }
        return -1;
	}
    
	/**
	 * Hashes "X_" + identifier + "|" + ten random digits with MD5 and returns hex. The random
	 * suffix makes each generated uid differ even on the same device. If the digest is null, the
	 * unhashed string is returned.
	 */
	private static String generateUid(Context context) {
		String identity = getDeviceIdentifier(context);
		Random random = new Random();
		StringBuffer strBuf = new StringBuffer(10);
		for (int i = 0; i < 10; i++) {
			strBuf.append(random.nextInt(10));
		}
		identity = "X_" + identity + "|" + strBuf.toString();
		byte[] bSourceUid = MD5Util.digestString(identity);
		if (bSourceUid != null) {
			identity = MD5Util.toHexString(bSourceUid);
		}
		return identity;
	}
    
	/**
	 * Joins the reversed telephony device id and the Android ID with "-", using "0" for either
	 * when it is empty. For example, device id 12345 with no Android ID gives "54321-0".
	 */
	private static String getDeviceIdentifier(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
        	DsLog.error("Statistic", e.getMessage(),e);
        }
        String phoneId = "";
        if (!TextUtils.isEmpty(deviceId)) {
            phoneId = new StringBuffer(deviceId).reverse().toString();
        } else {
        	phoneId = "0";
        }
        String androidid = Settings.Secure.getString(
                        context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(androidid)) {
        	androidid = "0";
        }
        return new StringBuilder(phoneId).append("-").append(androidid)
                .toString();
	}
    
	/**
	 * Unlike getDeviceIdentifier, this returns the telephony id unreversed and Base64-encoded, or
	 * an empty string when the id is missing or the lookup throws.
	 */
	private static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    return new String(Base64.encode(deviceId.getBytes()));
                }
            }
        } catch (Exception e) {
        	DsLog.error("Statistic", e.getMessage(), e);
        }
        return "";
	}
}
