/*
 * Collects device, app and network attributes into a string map for statistics reporting. A random
 * user ID is generated once and stored in shared preferences. It is reported as its own entry and
 * is also appended to the key to form the first argument of StringCipher.encrypt, which is used
 * for the IMEI and the channel ID. The channel ID is read lazily from a file named by the channel
 * field and then cached on the instance. Most lookups fall back to fixed defaults or empty strings
 * instead of failing.
 */
package com.baidu.xcloud.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.xcloud.common.log.ILogger;
import com.baidu.xcloud.common.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Random;

public final class Statistic {
    
    private static final ILogger logger = LoggerFactory.getLogger("Statistic");
    
    /**
     * Holds the name of the file that contains the channel ID, not the ID itself.
     */
    private String channel;

    /**
     * Forms the prefix of the cipher key. When it is empty, the IMEI and the channel ID are
     * reported as plain text.
     */
    private String key;

    private Context context;

    private String appName;

    private String sdkName;

    private String sdkVersion;

    /**
     * Filled on the first call to getCachedChannelId.
     */
    private String cachedChannelId;

    public Statistic(Context context, String channel, String key, String appName, String sdkName, String sdkVersion) {
        this.context = context;
        // A null channel falls back to a file named "channel".
        if (channel == null) {
            this.channel = "channel";
        } else {
            this.channel = channel;
        }
        if (key == null) {
            // getKeyByPackage may also return null, which leaves encryption off.
            this.key = getKeyByPackage(sdkName);
        } else {
            this.key = key;
        }
        this.appName = appName;
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }

    private static String screenResolution(Context context) {
        StringBuffer resolution = new StringBuffer();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // For example, a 1080 by 1920 pixel display yields "1080_1920".
        resolution.append(width).append("_").append(height);
        return resolution.toString();
    }

    private static String loadChannelIdFromFile(Context context, String fileName) {
        // This default is kept when the name is empty or the stream cannot be opened or read. A
        // null stream makes the reader constructor throw, and the catch absorbs that.
        String channelId = "1000";
        InputStream is = null;
        BufferedReader br = null;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                is = openChannelStream(context, fileName);
                br = new BufferedReader(new InputStreamReader(is));
                // Only the first line is used. An empty file yields null, which getChannelId later
                // replaces with "1000".
                channelId = br.readLine();
            } catch (Exception e) {
                logger.error("loadChannelIDFromFile error.", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                        logger.error("close ChannelID IO error.", e2);
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e2) {
                        logger.error("close ChannelID IO error.", e2);
                    }
                }

            }
        }
        return channelId;
    }

    public static String getKeyByPackage(String packageName) {
        String key = null;
        // Matching ignores case, and a null or unlisted name returns null.
        if ("com.baidu.xcloud.message".equalsIgnoreCase(packageName)
                || "com.baidu.xcloud.contact".equalsIgnoreCase(packageName)
                || "com.baidu.xcloud.contactbackup".equalsIgnoreCase(packageName)) {
            key = "PIM_KEY_PLACEHOLDER";
        } else if ("com.baidu.xcloud.cloudstorage".equalsIgnoreCase(packageName)) {
            key = "PCS_KEY_PLACEHOLDER";
        } else if ("com.baidu.xcloud.gallery".equalsIgnoreCase(packageName)) {
            key = "GALLERY_KEY_PLACEHOLDER";
        } else if ("com.baidu.xcloud.appbackup".equalsIgnoreCase(packageName)) {
            key = "BACKUP_KEY_PLACEHOLDER";
        } else if ("com.baidu.xcloud.appbackup".equalsIgnoreCase(packageName)) {
            key = "BACKUP_KEY_PLACEHOLDER";
        } else if ("com.baidu.xcloud.album".equalsIgnoreCase(packageName)) {
            key = "ALBUM_KEY_PLACEHOLDER";
        } else if ("com.baidu.devicesecurity".equalsIgnoreCase(packageName)) {
            key = "DEVICE_SECURITY_KEY_PLACEHOLDER";
        }
        return key;
    }

    private static String getEncryptedImei(String key, Context context) {
        try {
            // Any exception here, such as a SecurityException from the device ID call, ends in an
            // empty string.
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            if (manager != null) {
                String imei = manager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    // Without a key, the IMEI is reported as it is.
                    if (TextUtils.isEmpty(key)) {
                        return imei;
                    }
                    try {
                        String uid = getUid(context);
                        // The configured key followed by the stored uid is the first argument, so
                        // it stays the same for as long as the uid is kept in preferences.
                        return StringCipher.encrypt(key + uid, imei);
                    } catch (Exception ex) {
                        logger.warn("encrypt ChannelID error.", ex);
                        // If encryption fails, the plain IMEI is returned instead.
                        return imei;
                    }
                }
            }
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return "";
    }

    // Network type * 100 + subtype, or -1 when there is no active network
    private static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // For example, type 1 with subtype 0 gives 100, and type 0 with subtype 13 gives
                // 13.
                return networkInfo.getType() * 100 + networkInfo.getSubtype();
            }
        }
        return -1;
    }

    /**
     * Tries the app's assets first, then the context's class loader, then the current thread's
     * context class loader. At each source the name is tried as given, then with its leading slash
     * removed or added. Returns null if every attempt fails.
     */
    private static InputStream openChannelStream(Context context, String fileName) {
        InputStream is = null;

        // A missing asset throws IOException, which is swallowed so that the next location is
        // tried.
        try {
            is = context.getAssets().open(fileName);
            if (is != null) {
                return is;
            }
        } catch (IOException e) {
        }

        try {
            if (fileName.startsWith("/")) {
                is = context.getAssets().open(fileName.substring(1));
            } else {
                is = context.getAssets().open("/" + fileName);
            }
            if (is != null) {
                return is;
            }
        } catch (IOException e) {
        }
        
        is = context.getClass().getClassLoader().getResourceAsStream(fileName);

        if (is == null) {
            if (fileName.startsWith("/")) {
                is = context.getClass().getClassLoader().getResourceAsStream(fileName.substring(1));
            } else {
                is = context.getClass().getClassLoader().getResourceAsStream("/" + fileName);
            }
        }

        if (is == null) {
            is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
            if (is == null) {
                if (fileName.startsWith("/")) {
                    is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName.substring(1));
                } else {
                    is = Thread.currentThread().getContextClassLoader().getResourceAsStream("/" + fileName);
                }
            }
            if (is == null) {
                logger.warn("load ChannelID from file error.");
            }
        }
        return is;
    }

    private String getCachedChannelId() {
        // An empty cache triggers a fresh file read, so an empty first line is re-read on every
        // call.
        if (TextUtils.isEmpty(this.cachedChannelId)) {
            this.cachedChannelId = loadChannelIdFromFile(this.context, this.channel);
            return this.cachedChannelId;
        }
        return this.cachedChannelId;
    }

    private static String getUid(Context context) {
        // Mode 0 keeps the preferences file private to the app. The uid is stored under xcloud_uid
        // in the xcloud_identity file.
        SharedPreferences prefs = context.getSharedPreferences("xcloud_identity", 0);

        String uid = prefs.getString("xcloud_uid", "");
        if (TextUtils.isEmpty(uid)) {

            if (TextUtils.isEmpty(uid)) {
                // A uid is generated only when none is stored, then saved so that later calls and
                // cipher keys reuse it.
                uid = createUid(context);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("xcloud_uid", uid);
            // commit writes synchronously, before the uid is returned.
            editor.commit();
        }
        return uid;
    }

    private static String getVersionName(Context context, String packageName) {
        // This default is returned when the package is not found or the lookup throws.
        String appversion = "1";

        try {
            appversion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {

        }
        return appversion;
    }

    private static String createUid(Context context) {
        String deviceIdentity = getDeviceIdentity(context);
        Random random = new Random();
        StringBuffer rBuffer = new StringBuffer(10);
        // Ten random decimal digits make generated uids differ even when the device identity is
        // the same.
        for (int i = 0; i < 10; i++) {
            rBuffer.append(random.nextInt(10));
        }

        // For example, identity "321-abc" gives "X_321-abc|" followed by the digits. This is
        // hashed with MD5 into 32 upper-case hex characters. If hashing returns null, the raw
        // string becomes the uid.
        String str = "X_" + deviceIdentity + "|" + rBuffer.toString();
        byte[] bytes = MD5Util.digestString(str);
        if (bytes != null) {
            str = MD5Util.toHexString(bytes);
        }
        return str;
    }

    private static String getDeviceIdentity(Context context) {
        String imei = null;

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            if (manager != null) {
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
     
        // A missing IMEI becomes "0". Otherwise the IMEI is reversed, so "123" becomes "321".
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        } else {
            imei = new StringBuffer(imei).reverse().toString();
        }

        String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");

        if (TextUtils.isEmpty(androidID)) {
            androidID = "0";
        }

        // The two parts are joined with a dash, for example "321-abc" for android_id "abc".
        return new StringBuilder(String.valueOf(imei)).append("-").append(androidID).toString();
    }

    public HashMap<String, String> getStatisticMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        // An exception stops filling at that entry, and the map is returned with the entries added
        // so far.
        try {
            map.put("xcloud_px", screenResolution(this.context));
            map.put("xcloud_appname", this.appName);
            // appName is used as a package name for the version lookup.
            map.put("xcloud_appversion", getVersionName(this.context, this.appName));
            map.put("xcloud_sdkname", this.sdkName);
            map.put("xcloud_sdkversion", this.sdkVersion);
            map.put("xcloud_model", Build.MODEL);
            map.put("xcloud_framename", this.context.getPackageName());
            map.put("xcloud_frameversion", getVersionName(this.context, this.context.getPackageName()));
            map.put("xcloud_swv", android.os.Build.VERSION.RELEASE);
            // The integer is turned into a string, where -1 means there is no active network.
            map.put("xcloud_network_type", "" + getNetworkType(this.context));
            map.put("wise_cuid", getUid(this.context));
            map.put("xcloud_imei", getEncryptedImei(this.key, this.context));
            map.put("xcloud_channel", getChannelId());
            map.put("xcloud_enc_type", "1");
        } catch (Exception e) {
            logger.error("getStatisticMap error.", e);
        }

        return map;
    }

    public String getChannelId() {
        String channelId = getCachedChannelId();
        if (TextUtils.isEmpty(channelId)) {
            // Covers a null or empty first line from the channel file.
            channelId = "1000";
        }
        if (!TextUtils.isEmpty(this.key)) {
            try {
                String uid = getUid(this.context);
                // Uses the same key-plus-uid first argument as the IMEI. If encryption fails, the
                // plain ID is returned.
                return StringCipher.encrypt(this.key + uid, channelId);
            } catch (Exception ex) {
                logger.warn("encrypt ChannelID error.", ex);
                return channelId;
            }
        }
        return channelId;
    }

}
