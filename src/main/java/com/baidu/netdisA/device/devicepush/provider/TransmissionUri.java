/*
 * Builds the transfer task URIs that DeviceContentProvider matches: the list URI for 1001, a
 * per-row URI for 1002, and the list URI with is_notify=false.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.net.Uri;

public class TransmissionUri implements TransmissionColumns {

    public static final Uri TRANSMISSIONS_URI = DeviceContract.BASE_URI.buildUpon().appendPath
            ("transmissions").build();

    public static Uri getTransmissionsUri() {
        return TRANSMISSIONS_URI;
    }

    /**
     * For id 7 this gives .../path_device/transmissions/_id/7, which matches code 1002.
     */
    public static Uri getUriForId(long id) {
        return TRANSMISSIONS_URI.buildUpon().appendPath("_id").appendPath(String
                .valueOf(id)).build();
    }

    public static Uri getUriNoNotify() {
        return TRANSMISSIONS_URI.buildUpon().appendQueryParameter("is_notify", "false").build();
    }
}
