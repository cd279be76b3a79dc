/*
 * Declares an empty public interface with no members.
 */
package com.baidu.netdisA.backup.filebackup;

public interface FileBackupConfigKey {
}
