/*
 * Produces a device identifier and caches it in a static field that every loader reads first and
 * then writes. getImei picks a loader by API level; on 23 and later the phone-state permission
 * decides between the telephony path and the DeviceId/CommonParam fallback. The telephony path can
 * also build an id from an encoded digest of device id, android_id and line number, reshaped by
 * buildDeviceId.
 */
package com.baidu.netdisA.kernel.device.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.android.common.util.DeviceId;
import com.baidu.netdisA.kernel.encode.EncodeUtil;

public class DeviceIdHelper {
    /**
     * Cached identifier; null means not loaded yet. Once it holds a value, getImei and both
     * loaders return it without querying anything again.
     */
    private static String imei = null;

    public static String getReversedDeviceId(Context context) {
        // Returns the cached identifier with its characters in reverse order, e.g. "abc123"
        // becomes "321cba".
        return reverse(getImei(context));
    }

    private static String reverse(String str) {
        StringBuffer reversed = new StringBuffer();
        for (int i = str.length() - 1; i >= 0; i--) {
            reversed.append(str.charAt(i));
        }
        return reversed.toString();
    }

    /**
     * 获取IMEI码，首次获取后缓存
     *
     * @return IMEI码
     */
    public static String getImei(Context context) {
        if (imei == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei = loadImeiApi23(context);
            } else {
                imei = loadImeiLegacy(context);
            }
        }
        new StringBuilder().append("get IMEI by DeviceIdHelper : ").append(imei).toString();
        return imei;
    }

    @TargetApi(23)
    private static String loadImeiApi23(Context context) {

        if (imei != null) {
            return imei;
        }

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The return value is ignored because loadImeiLegacy stores its result in the shared
            // imei field, which is returned below.
            loadImeiLegacy(context);
        } else {

            String imeiFromDeviceId = DeviceId.getIMEI(context);
            if (TextUtils.isEmpty(imeiFromDeviceId)) {
                imei = CommonParam.getCUID(context);
            } else {
                imei = imeiFromDeviceId;
            }
        }
        return imei;

    }

    private static String loadImeiLegacy(Context context) {
        if (imei != null) {
            return imei;
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // String concatenation turns a null device id into the text "null", which is why
                // the fallback check below also compares against "null".
                String deviceId = "" + tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !"000000000000000".equals(deviceId)) {
                    imei = deviceId;
                } else {
                    // IMEI无效时由手机号和android_id生成
                    String number = "" + tm.getLine1Number();
                    String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    String str = deviceId + androidId + number;
                    String sign = EncodeUtil.encode(str, false);
                    imei = buildDeviceId(sign);
                }
            } catch (SecurityException e) {
                e.getMessage();
            }
        }
        //获取不到IMEI使用DeviceId获取
        if (tm == null || TextUtils.isEmpty(imei) || "null".equals(imei)) {
            String imeiFromDeviceId = DeviceId.getIMEI(context);
            if (TextUtils.isEmpty(imeiFromDeviceId)) {
                imei = CommonParam.getCUID(context);
            } else {
                imei = imeiFromDeviceId;
            }
        }
        return imei;
    }

    /**
     * 生成DeviceId
     */
    private static String buildDeviceId(String digest) {
        // The result is "D0", the first half of the digest, four characters picked by a seed, then
        // the second half, all uppercased. For a 32-character digest whose third character is 'a',
        // the seed is 10 and the picks are at indices 11, 19, 27 and 35 % 32 = 3, giving 38
        // characters. The third character must be a hex digit or parseInt throws
        // NumberFormatException.
        StringBuffer sb = new StringBuffer();
        sb.append("D0");
        sb.append(digest.substring(0, digest.length() / 2));
        String seedStr = Character.toString(digest.charAt(2));
        int seed = Integer.parseInt(seedStr, 16);
        for (int i = 0; i < 4; i++) {
            int index = (seed + i * 8 + 1) % digest.length();
            sb.append(digest.charAt(index));
        }
        sb.append(digest.substring(digest.length() / 2));
        return sb.toString().toUpperCase();
    }

    /**
     * 获取手机android_id
     *
     * @param context 上下文
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Concatenating onto "" turns a null from Settings into the text "null"; a
            // SecurityException leaves the empty string.
            androidId += android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (SecurityException se) {
            se.getMessage();
        }
        return androidId;
    }
}
