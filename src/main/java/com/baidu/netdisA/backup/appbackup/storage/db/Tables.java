/*
 * Names used in SQL and by the provider. APP_RESTORE_LIST names the view and is the same string as
 * Views.RESTORE_LIST, so the provider queries it like a table.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

public interface Tables {
    public static final String APP_DETAIL_INFO = "app_detail_info";

    public static final String APP_DOWNLOAD_TASK = "app_download_task";

    public static final String APP_RESTORE_LIST = "app_restore_list";

    public static final String BACKUP_RECORDS = "backup_records";
}
