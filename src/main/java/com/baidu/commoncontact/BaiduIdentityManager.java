/*
 * Builds and keeps three identity strings for the app, backed by one SharedPreferences file. init
 * runs once in the singleton's constructor and fills them in a fixed order. First comes the uid,
 * an MD5 of device identifiers plus random digits, generated once and stored. Then comes the cid,
 * the first line of a bundled resource or a default, encrypted with a password derived from the
 * uid and stored. Last comes the UA string, built from the display, OS, package and fixed SDK
 * values. A product-line cid can be set later and is kept encrypted in memory only.
 */
package com.baidu.commoncontact;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.common.tool.CryptoUtil;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * BaiduIdentityManager
 */
public final class BaiduIdentityManager {
	/**SDK名称，给ua用.*/
	private static final String SDK_NAME = "pim";

	/**SDK版本号，给ua用.*/
	private static final String SDK_Version = "1.0.6.11";
	/**平台标识.*/
	private static final String PLATFORM_IDENTITY = "a1";
	/**存储对象名称.*/
	private static final String PREFS_NAME = "xcloud_identity";
	/**cid key.*/
	private static final String KEY_CID = "tnconfig";
	/**uid key.*/
	private static final String KEY_UID = "uid";
	/**文件路径.*/
	private static final String CID_FILE_PATH = "/com/baidu/commoncontact/pim_tnconfig.ini";
	/**默认cid.*/
	private static final String DEFAULT_CID = "1000";
	/**私钥.*/
	private static final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER";
	/**生成uid前缀.*/
	private static final String PREFIX = "X_";
	/**存储对象.*/
	private SharedPreferences mSettings;
	/**唯一对象.*/
	private static BaiduIdentityManager mInstance;
	/**ua.*/
	private String mUA;
	/**uid.*/
	private String mUID;
	/**cid.*/
	private String mCID;

	/**产品线cid*/	
	private String mCIDForBaiduProduct = "";

	/**
	 * 获取实例对象.
	 * 
	 * @param context 实例
	 * @return 实例对象
	 */
	public static BaiduIdentityManager getInstance(Context context) {
		// Lazily creates the single instance from the application context; the context passed to
		// any later call is ignored.
		if (mInstance == null) {
			mInstance = new BaiduIdentityManager(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * 构造函数.
	 * @param context context
	 */
	private BaiduIdentityManager(Context context) {
		init(context);
	}

	/**
	 * 生成密钥.
	 * @return 密钥
	 */
	private String generatePassword() {
		// The password is the private key followed by mUID, so the uid must be loaded first; if
		// mUID were still null, StringBuffer appends the text "null".
		StringBuffer passworkBuffer = new StringBuffer(PRIVATE_KEY);
		passworkBuffer.append(mUID);
		String password = passworkBuffer.toString();
		
		return password;
	}

	/**
	 * 生成uid.
	 * @param context context
	 * @return uid
	 */
	private String generateUID(Context context) {
		StringBuffer contentBuffer = new StringBuffer();
		
		// The device part has the form "reversedDeviceId-androidId", with "0" for any missing
		// part.
		String deviceId = getDeviceId(context);
		contentBuffer.append(deviceId);
		contentBuffer.append("|");

		Random rnd = new Random();
		StringBuffer randomBuffer = new StringBuffer(10);
		// Appends ten random decimal digits, so two generations on the same device give different
		// values.
		for (int i = 0; i < 10; i++) {
			randomBuffer.append(rnd.nextInt(10));
		}
		contentBuffer.append(randomBuffer.toString());
		
		final String prefix = PREFIX;
		// With both ids missing, the hashed text looks like "X_0-0|" followed by the ten digits.
		String content = prefix + contentBuffer.toString();
		byte[] result = Md5Util.md5(content);
		if (result != null) {
			return Md5Util.toHexString(result);
		} else {
			// If the MD5 call returns null, the unhashed text itself is used as the uid.
			return content;
		}
	}

	/**
	 * 获取cid（加密后）
	 * @param context context
	 * @return cid
	 */
	private String getCID(Context context) {
		// A stored cid is already encrypted and is returned without reading the resource again.
		String result = mSettings.getString(KEY_CID, "");
		if(TextUtils.isEmpty(result)) {
			InputStream in = null;
			BufferedReader br = null;

			try {
				in = getClass().getResourceAsStream(CID_FILE_PATH);
				br = new BufferedReader(new InputStreamReader(in));

				result = br.readLine();
			} catch (final Exception e) {
				BaiduLogUtil.printException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(TextUtils.isEmpty(result)) {
				result = DEFAULT_CID;
			}
			
			try {
				// If encryption throws, result keeps the plain value, and that plain value is what
				// gets stored.
				result = CryptoUtil.encrypt(generatePassword(), result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Once a non-null value is stored, later instances take the early return path through
			// the stored value.
			if (result != null) {
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(KEY_CID, result);
				editor.commit();
			}
		}
		// Never returns null, so getCID() yields at least "".
		return result == null ? "" : result;
	}

	/**
	 * 获取设备号.
	 * @param context context
	 * @return 设备号
	 */
	private String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(
					Context.TELEPHONY_SERVICE);
	
			if (telephonyManager != null) {
				deviceId = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "0";
		} else {
			StringBuffer buffer = new StringBuffer(deviceId);
			// A present device id is reversed, for example "12345" becomes "54321".
			deviceId = buffer.reverse().toString();
		}

		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		if (TextUtils.isEmpty(androidId)) {
			androidId = "0";
		}
		
		// Combines the two ids as device id, a hyphen, then the Android id, for example "54321-0".
		StringBuffer buffer = new StringBuffer(deviceId);
		buffer.append("-");
		buffer.append(androidId);
		
		return buffer.toString();
	}

	/**
	 * 获取ua.
	 * @param context context
	 * @return ua
	 */
	private String getUA(Context context) {
		StringBuffer buffer = new StringBuffer();
		// The layout is X_width_height_a1_release_sdkInt_package_versionName_pim_sdkVersion_model,
		// with "_" between every field.
		buffer.append(PREFIX);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		buffer.append(width);
		buffer.append("_");
		buffer.append(height);
		buffer.append("_");
		
		buffer.append(PLATFORM_IDENTITY);
		buffer.append("_");
		
		buffer.append(Build.VERSION.RELEASE);
		buffer.append("_");
		buffer.append(Build.VERSION.SDK_INT);
		buffer.append("_");

		buffer.append(context.getPackageName());
		buffer.append("_");
		
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		buffer.append(version);
		buffer.append("_");
		
		buffer.append(SDK_NAME);
		buffer.append("_");
		buffer.append(SDK_Version);
		buffer.append("_");

		buffer.append(Build.MODEL);

		String ua = buffer.toString();
		
		return ua;
	}

	/**
	 * 获取uid.
	 * @param context context
	 * @return uid
	 */
	private String getUID(Context context) {
		String uid = mSettings.getString(KEY_UID, "");
		// Generated only when none is stored, so the uid stays the same across launches until the
		// preferences are cleared.
		if(TextUtils.isEmpty(uid)) {
			uid = generateUID(context);
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString(KEY_UID, uid);
			editor.commit();
		}
		return uid;
	}

	/**
	 * 初始化.
	 * @param context context
	 */
	private void init(Context context) {
		// Mode 0 opens the preferences file in private mode.
		mSettings = context.getSharedPreferences(PREFS_NAME, 0);

		// The uid must come before the cid because getCID encrypts with generatePassword, which
		// appends mUID.
		mUID = getUID(context);
		mCID = getCID(context);
		mUA = getUA(context);
		
	}

	/**
	 * 获取cid.
	 * @return cid
	 */
	public String getCID() {
		return mCID;
	}

	/**
	 * 获取产品线cid
	 * @return 产品线cid
	 */
	public String getCIDForBaiduProduct() {
		return mCIDForBaiduProduct;
	}

	/**
	 * 获取UA
	 * @return UA
	 */
	public String getUA() {
		return mUA;
	}

	/**
	 * 获取用户uid.
	 * @return uid
	 */
	public String getUID() {
		return mUID;
	}

	/**
	 * 设置产品线cid（加密保存）
	 * @param cid cid
	 */
	public void setCIDForBaiduProduct(String cid) {
		
		if (!TextUtils.isEmpty(cid)) {
			// Each accepted value is encrypted with the current password; an empty or null cid
			// leaves the previous value, which starts as "".
			mCIDForBaiduProduct = CryptoUtil.encrypt(generatePassword(), cid);
		}
	}
}
