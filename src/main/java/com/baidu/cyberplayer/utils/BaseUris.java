package com.baidu.cyberplayer.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Values the player adds to the URLs it requests.
 */
public class BaseUris {
    /**
     * A session id per device and player start: the device id joined with the start time, hashed.
     */
    public static String getSessionId(Context context) {
        String deviceId = "";
        if (context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                deviceId = id;
            }
        }
        return MediaIdUtil.hash(deviceId + "_" + System.currentTimeMillis());
    }
}
