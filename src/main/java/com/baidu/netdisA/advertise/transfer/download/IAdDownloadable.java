/*
 * Describes an ad file to download: its source URL, title, referer, storage-relative path and
 * size, all read by the processor factory.
 */
package com.baidu.netdisA.advertise.transfer.download;

/**
 * 可下载广告文件
 */
public interface IAdDownloadable {
    public String getUrl();
    
    public String getTitle();
    
    public String getReferer();
    
    /**
     * 返回相对存储根目录的路径
     */
    public String getRelativePath();
    
    public long getSize();
}
