package com.baidu.netdisA.backup.appbackup.storage.db;

/**
 * Adds nothing beyond AppInfoColumns and is implemented by the restore-list contract.
 */
public interface AppBackupContract$AppRestoreListColumns extends AppBackupContract$AppInfoColumns {
}
