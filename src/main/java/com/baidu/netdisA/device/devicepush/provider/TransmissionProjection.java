/*
 * Column list for reading transfer tasks. It includes device_desc and is_online, which only
 * device_transferlist_view provides. It therefore fits list queries under code 1001, not
 * single-row URIs under code 1002, which read the table directly.
 */
package com.baidu.netdisA.device.devicepush.provider;

public class TransmissionProjection {

    public static final String[] PROJECTION = {
            TransmissionUri._ID,
            BoundDeviceColumns.DEVICE_DESC,
            TransmissionUri.FILE_SIZE,
            TransmissionUri.FILE_NAME,
            TransmissionUri.FINISH_SIZE,
            TransmissionUri.TASK_MODIFY_TIME,
            TransmissionUri.TASK_TYPE,
            TransmissionUri.TASK_ID,
            TransmissionUri.FILE_CATEGORY,
            TransmissionUri.FILE_APTH,
            TransmissionUri.STATE_EXTRA,
            TransmissionUri.SRC_DEVICE_ID,
            BoundDeviceColumns.IS_ONLINE,
            TransmissionUri.TRANSMISSION_TIME,
            TransmissionUri.PROGRESS,
            TransmissionUri.DEST_DEVICE_ID
    };
}
