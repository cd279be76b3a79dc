package com.baidu.netdisA.device.devicepush.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.base.storage.db.BaseContract;

public class DeviceContract implements BaseContract {

    public static final Uri BASE_URI = Uri.parse("content://" + appPackageName).buildUpon()
            .appendPath("path_device").build();

    /**
     * A missing or empty is_notify means notify. Otherwise Boolean.parseBoolean is true only for
     * "true" in any case, so "1" or "yes" turn notification off.
     */
    static boolean isNotify(Uri uri) {
        String queryParameter = uri.getQueryParameter("is_notify");
        return TextUtils.isEmpty(queryParameter) ? true : Boolean.parseBoolean(queryParameter);
    }

    /**
     * Single-column projection for DeviceProviderOps.isDeviceBound, which only counts the returned
     * rows.
     */
    public interface BoundDeviceIdQuery {

        String[] PROJECTION = {
                BoundDeviceColumns.DEVICE_ID
        };
    }

    public interface BoundDeviceListQuery {

        /**
         * Cursor column indexes follow this array's order; for example, _id is 0 and device_id is
         * 1.
         */
        String[] PROJECTION = {
                BoundDeviceColumns._ID,
                BoundDeviceColumns.DEVICE_ID,
                BoundDeviceColumns.DEVICE_TYPE,
                BoundDeviceColumns.STATUS,
                BoundDeviceColumns.CTIME,
                BoundDeviceColumns.MTIME,
                BoundDeviceColumns.IS_AUTH,
                BoundDeviceColumns.DEVICE_DESC,
                BoundDeviceColumns.DEVICE_CATEGORY,
                BoundDeviceColumns.HAS_ACCESS_TOKEN,
                BoundDeviceColumns.IS_ONLINE,
                BoundDeviceColumns.DEVICE_CAPACITY,
                BoundDeviceColumns.LAST_ACTIVE_TIME,
                BoundDeviceColumns.PHYSICAL_ONLINE,
                BoundDeviceColumns.LOGIC_ONLINE,
                BoundDeviceColumns.OUTER_IP,
                BoundDeviceColumns.INNER_IP,
                BoundDeviceColumns.NAT_TYPE,
                BoundDeviceColumns.BATTERY,
                BoundDeviceColumns.NETWORK_TYPE,
                BoundDeviceColumns.SSID,
                BoundDeviceColumns.SIGNAL_STRENGTH,
                BoundDeviceColumns.PUSH_CHANNEL_ID
        };
    }
}
