package com.baidu.netdisA.transfer.base;

/**
 * A cloud file that can be handed to the download task manager.
 */
public interface IDownloadable {

    long getFileId();

    String getFileName();

    String getName();

    String getFilePath();

    String getParentPath();

    String getFileDlink();

    long getSize();

    long getDuration();

    String getSmoothPath();

    void setSmoothPath(String smoothPath);

    int getDownloadType();

    void setDownloadType(int downloadType);
}
