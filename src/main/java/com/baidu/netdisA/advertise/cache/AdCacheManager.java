/*
 * Builds the device-description string and the signed timestamp sent with ad requests, and removes
 * old files from the on-disk ad cache. buildRequestParams joins device, network and display values
 * with '&' and Base64-encodes the result. createSignedTimestamp pairs the server-synced time in
 * seconds with an EncodeUtil encoding of a fixed key, that time and an identifier.
 * deleteExpiredCaches walks the ad_caches directory and deletes each file that isExpired or
 * isStaleUnmarkedFile reports. Both checks read an expiry in seconds from the text after the last
 * underscore in the file's path, and a value of 0 means no expiry was set.
 */
package com.baidu.netdisA.advertise.cache;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.device.util.DeviceIdHelper;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

import java.io.File;

public class AdCacheManager {

    /**
     * Resolved once, when the class is loaded, from BaseApplication.appContext, so that context
     * must already be available the first time this class is used.
     */
    public static final String adCacheDir = DevicePaths.getStorageDir(BaseApplication.appContext) + "/ad_caches";

    /**
     * Every field keeps its slot in the '&'-joined string, because a missing value becomes an
     * empty string but still writes its separator. A device with no IMEI therefore yields
     * 'subscriber&&BRAND&...'.
     */
    public static String buildRequestParams(Context context) {
        StringBuilder imeiBuilder = new StringBuilder();
        String subscriberId = DeviceInfo.getSubscriberId(context);
        imeiBuilder.append(TextUtils.isEmpty(subscriberId) ? "" : subscriberId).append("&");

        String imei = DeviceIdHelper.getImei(context);
        imeiBuilder.append(TextUtils.isEmpty(imei) ? "" : imei).append("&");
        imeiBuilder.append(Build.BRAND).append("&").append(Build.MODEL).append("&").append("android").append("&").append(Build.VERSION.RELEASE).append("&");

        // Three known carrier codes are shortened to two letters, any other name is sent
        // unchanged, and a null or empty name becomes an empty field.
        String carrier = NetWorkUtils.getCarrierName(context);
        if ("CMCC".equals(carrier)) {
            carrier = "cm";
        } else if ("CUCC".equals(carrier)) {
            carrier = "cu";
        } else if ("CTCC".equals(carrier)) {
            carrier = "ct";
        }
        imeiBuilder.append(TextUtils.isEmpty(carrier) ? "" : carrier).append("&");
        String networkType = NetWorkUtils.getNetworkType(context);
        imeiBuilder.append(TextUtils.isEmpty(networkType) ? "" : networkType).append("&");
        String mac = NetWorkUtils.getMacAddress(context);
        imeiBuilder.append(TextUtils.isEmpty(mac) ? "" : mac).append("&");
        // A bare separator leaves an empty slot between the MAC and SIM fields, and the same is
        // done again after the SIM field.
        imeiBuilder.append("&");
        String sim = DeviceInfo.getSimSerialNumber(context);//SIM卡序列号
        imeiBuilder.append(TextUtils.isEmpty(sim) ? "" : sim).append("&");
        imeiBuilder.append("&");
        // Height comes before width, e.g. '1920*1080'.
        imeiBuilder.append(DisplayHelper.getScreenHeight() + "*" + DisplayHelper.getScreenWidth()).append("&");
        // CUID and versionName are appended as returned, with no empty check, unlike the fields
        // above.
        imeiBuilder.append(CommonParam.getCUID(context)).append("&").append(AppBuildInfo.versionName).append("&");
        String android_id = DeviceIdHelper.getAndroidId(context);
        imeiBuilder.append(TextUtils.isEmpty(android_id) ? "" : android_id);
        return Base64Codec.encode(imeiBuilder.toString());
    }

    /**
     * The signed input is the key, then the seconds, then the identifier, or an empty string when
     * it is null or empty. For time 1500 and no identifier the result is '1500;' followed by the
     * encoding of the key plus '1500'.
     */
    public static String createSignedTimestamp(@Nullable String imei) {
        long timestamp = ServerTimeSync.getCurrentTime() / 1000;
        final String signatureKey = "YOUR_SIGNATURE_KEY";
        String deviceIdHash = EncodeUtil.encode(signatureKey + String.valueOf(timestamp) + (TextUtils.isEmpty(imei) ? "" : imei), false);
        return timestamp + ";" + deviceIdHash;
    }

    /**
     * Does nothing when the directory is missing, is a plain file, or when listFiles returns null
     * or no entries. Each entry is judged on its own, and the result of delete is not examined.
     */
    public static void deleteExpiredCaches() {
        File adCache = new File(adCacheDir);
        if (adCache.exists() && adCache.isDirectory()) {
            File[] caches = adCache.listFiles();
            if (caches != null && caches.length != 0) {
                for (File cache : caches) {
                    if (isExpired(cache) || isStaleUnmarkedFile(cache)) {
                        cache.delete();
                    }
                }
            }
        }
    }

    /**
     * For a path ending in '_1500', this returns true at server time 1600 and false at 1400. A
     * suffix of 0 is never expired here. A non-numeric suffix returns false; this includes a file
     * name without '_', where the suffix then starts inside the 'ad_caches' directory part.
     */
    public static boolean isExpired(File file) {
        boolean ret = false;
        if (file != null) {
            long outdateTime = 0;
            try {
                outdateTime = Long.parseLong(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("_") + 1));
            } catch (NumberFormatException e) {
                e.toString();
                return ret;
            }
            long currentTimestamp = ServerTimeSync.getCurrentTime() / 1000;
            if (outdateTime != 0 && (currentTimestamp > outdateTime)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 判断陈旧文件：
     * 这种文件的特征是时间戳=0，从下载时间戳算起30天后过期
     */
    private static boolean isStaleUnmarkedFile(File file) {
        // The suffix is parsed as in isExpired, and only a suffix of exactly 0 qualifies. Such a
        // file is stale when server time minus its local last-modified time exceeds 2,592,000
        // seconds. A file ending '_0' modified 31 days ago is removed, while one modified 29 days
        // ago is kept.
        boolean ret = false;
        if (file != null) {
            long outdateTime = 0;
            try {
                outdateTime = Long.parseLong(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("_") + 1));
            } catch (NumberFormatException e) {
                e.toString();
                return ret;
            }
            // second, 陈旧文件 从下载时间算起30天后过期
            if (outdateTime == 0
                    && ((ServerTimeSync.getCurrentTime() / 1000 - file.lastModified() / 1000) > 30 * 24 * 60 * 60)) {
                ret = true;
            }
        }
        return ret;
    }
}
