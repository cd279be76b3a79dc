// Stand-in for the device-id library (com.baidu.android.common.util), which no registry serves: ids come from
// the device's ANDROID_ID (and its IMEI where the app may read it).
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class CommonParam {
    /** The device's CUID: the upper-case MD5 of ANDROID_ID, then "|" and the reversed IMEI or "0". */
    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = DeviceId.getIMEI(context);
        String tail = imei == null || imei.length() == 0 ? "0" : new StringBuilder(imei).reverse().toString();
        return md5(String.valueOf(androidId)) + "|" + tail;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
