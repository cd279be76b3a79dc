package com.baidu.netdisA.cloudfile.storage.db;

/**
 * Adds nothing to FilesColumns, which it extends.
 */
public interface CloudFileContract$RecycleBinFilesColumns extends CloudFileContract$FilesColumns {
}
