package com.baidu.netdisA.localfile;

/**
 * Columns of the cursors the local file loaders build from files on the device.
 */
public interface FileInfoColumns {

    /**
     * Row id, file name, full path, 1 for a directory, size in bytes.
     */
    String[] PROJECTION = {"_id", "FILE_NAME", "FILE_PATH", "IS_DIR", "SIZE"};
}
