/*
 * Name of the view AppBackupDatabase creates, which the provider reads through
 * Tables.APP_RESTORE_LIST.
 */
package com.baidu.netdisA.backup.appbackup.storage.db;

public interface Views {
    // 云端已备份记录
    public static final String RESTORE_LIST = "app_restore_list";
}
