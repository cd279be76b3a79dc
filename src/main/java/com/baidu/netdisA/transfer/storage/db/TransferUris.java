/*
 * Base of the task URI classes; isDeleteFile returns true only when is_delete_file is exactly "1",
 * so a missing parameter counts as false.
 */
package com.baidu.netdisA.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransferUris
implements BaseColumns,
TransferContract.TasksColumns {
    public static boolean isDeleteFile(Uri uri) {
        return "1".equals(uri.getQueryParameter("is_delete_file"));
    }
}
