/*
 * Reads device identifiers: the Wi-Fi MAC address, the telephony device id, the build model and
 * incremental version, and a random id kept in private preferences. getInstance keeps one instance
 * bound to the first non-null context. The instance methods use that context for system services
 * and preferences, and the MAC, IMEI and device-id getters return an empty string rather than null
 * when nothing is available.
 */
package com.baidu.devicesecurity.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.devicesecurity.util.DsLog;

import java.util.Random;

public class DeviceInfoHelper {

	static private Object lock = new Object();
	static private DeviceInfoHelper instance = null;

	private Context context = null;

	protected DeviceInfoHelper(Context ctx) {
		context = ctx;
	}

	/**
	 * A null context returns null without creating or returning the shared instance.
	 */
	public static DeviceInfoHelper getInstance(Context ctx) {
		if (ctx == null) {
			return null;
		}

		synchronized (lock) {
			if (instance == null) {
				instance = new DeviceInfoHelper(ctx);
			}
		}

		return instance;
	}

	public String getMacAddress2() {
		String retValue = null;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			retValue = info.getMacAddress();
		}
		if (retValue == null) {
			retValue = "";
		}
		return retValue;

	}

	public String getIMEI2() {
		String retValue = null;
		// The lookup is wrapped so that any exception is logged and yields an empty string.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			retValue = telephonyManager.getDeviceId();
		} catch (Exception e) {
			DsLog.error("DeviceinfoHelper",e.getMessage(),e);
		}
		DsLog.debug("DeviceinfoHelper", "getIMEI():" + retValue);
		if (retValue == null) {
			retValue = "";
		}
		return retValue;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsIncremental() {
		return Build.VERSION.INCREMENTAL;
	}

	private String deviceIdKey = "device_id";

	/**
	 * Returns the id stored under device_id in the securitydeviceid preferences, creating it on
	 * the first call; later calls reuse the saved value.
	 */
	public String getOrCreateDeviceId() {
		String retValue = "";
		SharedPreferences prefs = context.getSharedPreferences("securitydeviceid", Context.MODE_PRIVATE);
		if (prefs != null) {
			retValue=prefs.getString(deviceIdKey, "");
			if (retValue.equals("")) {
				// first use: create and persist a random id
				Random ran = new Random();
				// nextInt(10000000) gives 0 to 9999999, so 4821, for example, becomes the id
				// "4821"; leading zeros are not added, so the id's length varies.
				long randomId = ran.nextInt(10000000);
				retValue = randomId + "";
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(deviceIdKey, retValue);
				// commit writes synchronously, so a call made right after sees the stored id
				// instead of generating another.
				editor.commit();
			}
			DsLog.warn("DeviceinfoHelper", "device id:" + retValue);
		}
		return retValue;
	}

	

}
