// Stand-in for the device-id library (com.baidu.android.common.util), which no registry serves: ids come from
// the device's ANDROID_ID (and its IMEI where the app may read it).
package com.baidu.android.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceId {
    /** The IMEI when the app may read the phone state and the device has one, else "". */
    public static String getIMEI(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null || "000000000000000".equals(id) ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
