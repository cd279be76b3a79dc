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

    /**
     * md5 the server holds for the file, to tell whether a local copy is the same file.
     */
    String getServerMD5();

    long getSize();

    long getDuration();

    String getSmoothPath();

    void setSmoothPath(String smoothPath);

    int getDownloadType();

    void setDownloadType(int downloadType);
}
