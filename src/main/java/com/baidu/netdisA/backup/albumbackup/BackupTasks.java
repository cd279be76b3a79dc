/*
 * Empty interface that declares only a type name, with no methods or constants.
 */
package com.baidu.netdisA.backup.albumbackup;

public interface BackupTasks  {
}
