/*
 * Column names for device_transferlist and its view, with _ID from BaseColumns. Some constant
 * names differ from the column text; for example, TASK_TYPE is "transfer_state" and
 * TRANSMISSION_TIME is "create_time", so SQL must use the values.
 */
package com.baidu.netdisA.device.devicepush.provider;

import android.provider.BaseColumns;

interface TransmissionColumns extends BaseColumns {

    String TRANSMISSION_TIME = "create_time";

    String FILE_NAME = "filename";

    String FILE_APTH = "file_path";

    String TASK_ID = "task_id";

    String TASK_MODIFY_TIME = "modify_time";

    String FINISH_SIZE = "finish_size";

    String STATE_EXTRA = "state_extra";

    String TASK_TYPE = "transfer_state";

    String PROGRESS = "transfer_progress";

    String SRC_DEVICE_ID = "src_device_id";

    String DEST_DEVICE_ID = "dest_device_id";

    String FILE_SIZE = "size";

    String FILE_CATEGORY = "file_categroy";

}
