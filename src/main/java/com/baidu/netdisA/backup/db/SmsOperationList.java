/*
 * Names the sms_operation_list table URI under the backup base URI and builds variants of it that
 * carry an encoded bduss parameter.
 */
package com.baidu.netdisA.backup.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class SmsOperationList implements BaseColumns {
    /**
     * The content:// style URL for this table.
     */
    public static final Uri CONTENT_URI = SMSBackupContract.backupUri.buildUpon()
            .appendPath("sms_operation_list").build();

    /**
     * 在表地址上附加编码后的 bduss 参数.
     */
    public static Uri buildBdussUri(String bduss) {
        // BackupContentProvider.getBduss reads this parameter back with Uri.decode; the path
        // matches the one registered there as code 900.
        Uri uri = CONTENT_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
        return uri;
    }

}
