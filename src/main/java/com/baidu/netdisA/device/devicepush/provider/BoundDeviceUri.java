/*
 * Builds the bound-device URI under DeviceContract.BASE_URI, and a variant with is_notify=false
 * that makes the provider skip change notifications.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.net.Uri;

public class BoundDeviceUri implements BoundDeviceColumns {

    private static final Uri BOUND_DEVICE_URI = DeviceContract.BASE_URI.buildUpon().appendPath("bounddevice").build();

    public static Uri getBoundDeviceUri() {
        return BOUND_DEVICE_URI;
    }

    public static Uri getUriNoNotify() {
        return BOUND_DEVICE_URI.buildUpon().appendQueryParameter("is_notify", "false").build();
    }
}
