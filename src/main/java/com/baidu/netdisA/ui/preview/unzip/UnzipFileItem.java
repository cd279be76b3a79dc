/*
 * Data holder for one entry of an unzipped file listing: name, path, size and type code, plus the
 * adapter it belongs to.
 */
package com.baidu.netdisA.ui.preview.unzip;

public class UnzipFileItem {
    final UnzipFileListAdapter adapter;
    public String fileName;
    public String filePath;
    public long fileSize;
    public int fileType;

    public UnzipFileItem(UnzipFileListAdapter adapter) {
        this.adapter = adapter;
    }
}
