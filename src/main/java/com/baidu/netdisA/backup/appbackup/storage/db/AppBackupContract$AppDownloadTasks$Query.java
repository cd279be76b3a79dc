package com.baidu.netdisA.backup.appbackup.storage.db;

public interface AppBackupContract$AppDownloadTasks$Query {
    /**
     * Column order fixes cursor indexes. The names match app_download_task columns.
     */
    String[] projection = new String[]{"_id", "package_name", "local_url", "remote_url", "size", "state", "offset_size", "extra_info_num", "date"};
}
