package com.baidu.netdisA.transfer.base.generator;

import com.baidu.netdisA.transfer.base.IDownloadable;

/**
 * A download request for a plain URL from outside the cloud disk: the URL serves as the download
 * link and the given name as the local file name under the default directory.
 */
public class TransferParams implements IDownloadable {

    private final String url;
    private final String name;
    private final long size;
    private String smoothPath;
    private int downloadType;

    public TransferParams(String url, String name, long size) {
        this.url = url;
        this.name = name;
        this.size = size;
    }

    @Override
    public long getFileId() {
        return 0;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFilePath() {
        return url;
    }

    @Override
    public String getParentPath() {
        return null;
    }

    @Override
    public String getFileDlink() {
        return url;
    }

    @Override
    public String getServerMD5() {
        return null;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getSmoothPath() {
        return smoothPath;
    }

    @Override
    public void setSmoothPath(String smoothPath) {
        this.smoothPath = smoothPath;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
