/*
 * Plain mutable record of one cloud-unzip entry, with public fields and no behaviour.
 */
package com.baidu.netdisA.preview.cloudunzip;

/**
 * 云解压使用的文件信息
 */
public class CloudUnzipFileInfo {
    public String fid;
    public String fileName;
    public String serverPath;
    public long fileSize;
    public String fileMd5;
    public String s3Handle;
    public boolean isDir;
}
