package com.baidu.netdisA.backup.appbackup.storage.db;

public interface AppBackupContract$AppRestoreListQuery {
    /**
     * Matches the app_restore_list view columns. Their order fixes cursor indexes.
     */
    String[] projection = new String[]{"_id", "app_name", "app_package", "app_icon", "download_url", "md5", "app_size", "is_installed", "state", "offset_size", "extra_info_num"};
}
