package com.baidu.netdisA.backup.appbackup.storage.db;

/**
 * Declares no columns and serves only as a shared type for the contracts.
 */
public interface AppBackupContract$AppInfoColumns {
}
