/*
 * Plain download item holding the remote URL, save name, file name, server md5 and source type,
 * reported with type code 100.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.transfer.base.TransferItem;

public class DefaultDownloadTask extends TransferItem {
    public final int sourceType;
    public final String remoteUrl;
    public final String localPath;
    public final String fileName;
    public final String serverMd5;

    public DefaultDownloadTask(String localPath, String parentPath, long size, String remoteUrl, String saveName,
            String fileName, String md5, int sourceType) {
        // The localPath argument goes to the superclass as its first value, while the localPath
        // field takes saveName. md5 is stored both in the superclass and as serverMd5.
        super(localPath, parentPath, size, null, md5);
        this.remoteUrl = remoteUrl;
        this.localPath = saveName;
        this.fileName = fileName;
        this.serverMd5 = md5;
        this.sourceType = sourceType;
    }

    @Override
    public int getType() {
        return 100;
    }
}
