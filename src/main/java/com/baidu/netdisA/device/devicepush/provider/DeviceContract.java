package com.baidu.netdisA.device.devicepush.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class DeviceContract implements BaseContract {

    public static final Uri BASE_URI = Uri.parse("content://" + appPackageName).buildUpon()
            .appendPath("path_device").build();

    /**
     * Notifies unless is_notify is present and is not "true" in any letter case. A missing or
     * empty value means notify.
     */
    static boolean isNotify(Uri uri) {
        String queryParameter = uri.getQueryParameter("is_notify");
        return TextUtils.isEmpty(queryParameter) ? true : Boolean.parseBoolean(queryParameter);
    }
}
