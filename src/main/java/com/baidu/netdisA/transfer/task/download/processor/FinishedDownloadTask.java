/*
 * Transfer item with type code 102 for a download record, built either from progress figures or
 * from URL and path details. Each constructor fills a different set of fields.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.transfer.base.TransferItem;

public class FinishedDownloadTask extends TransferItem {

    public String remoteUrl;
    public String localPath;
    public String fileName;
    public long fileId;
    public int priority;
    public long lastModified;
    public String extra;
    private String tag;

    public FinishedDownloadTask(String name, String savePath, long size,long downloadSize,long totalSize,long speed,int status, long fileId, int priority,
            long lastModified, String extra, String tag) {
        // This form keeps the id only as text, passed to the superclass and copied into md5. A
        // DownloadProgress owned by this item holds the byte counts, speed and state, while
        // remoteUrl, localPath and fileName stay null.
        super(name, savePath, size, null, String.valueOf(fileId));
        this.md5 = String.valueOf(fileId);
        this.priority = priority;
        this.progress = new DownloadProgress(this);
        this.progress.bytesDone = downloadSize;
        this.progress.totalBytes = totalSize;
        this.progress.speed = speed;
        this.progress.state = status;
        this.lastModified = lastModified;
        this.extra = extra;
        this.tag = tag;
    }

    /**
     * Set only by the first constructor; null when the second one is used.
     */
    public DownloadProgress progress;
    /**
     * This form fills the URL, save name, file name, md5 and fileId fields but creates no
     * DownloadProgress.
     */
    public FinishedDownloadTask(String name, String savePath, long size, String source, String saveName,
            String fileName, String md5, long fileId, int priority,
            long lastModified, String extra, String tag) {
        super(name, savePath, size, null, md5);
        this.remoteUrl = source;
        this.localPath = saveName;
        this.fileName = fileName;
        this.md5 = md5;
        this.fileId = fileId;
        this.priority = priority;
        this.lastModified = lastModified;
        this.extra = extra;
        this.tag = tag;
    }

    @Override
    public int getType() {
        return 102;
    }
}
