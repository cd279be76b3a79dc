/*
 * Holds the URL, title, referer, storage-relative path and size given to the constructor, and each
 * getter returns the stored value unchanged.
 */
package com.baidu.netdisA.advertise.transfer.download;

/**
 * 下载信息
 */
public class DownloadInfo implements IAdDownloadable {
    private String url;
    private String title;
    private String referer;
    private String relativePath;
    private long size;
    
    
    /**
     * relativePath is later appended to the default storage directory by
     * AdDownloadProcessorFactory to form the save path, and size becomes part of the record's
     * lookup key.
     */
    public DownloadInfo(String url, String title, String referer, String relativePath,
            long size) {
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.relativePath = relativePath;
        this.size = size;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getReferer() {
        return referer;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public long getSize() {
        return size;
    }

}
