package com.baidu.netdisA.ui.cloudp2p.download;

import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * Finds the download task of a file shared in a chat message, made from the file's download link
 * like the other download task generators. The message values are kept alongside, as in
 * CloudP2pDownloadRequest; downloadType 1 is the original file, 2 the smooth video.
 */
public class CloudP2pFileInfo implements ITaskGenerator {

    final long fromUk;

    final long toUkOrGid;

    final long msgId;

    final int type;

    final int downloadType;

    public CloudP2pFileInfo(long fromUk, long toUkOrGid, long msgId, int type, int downloadType) {
        this.fromUk = fromUk;
        this.toUkOrGid = toUkOrGid;
        this.msgId = msgId;
        this.type = type;
        this.downloadType = downloadType;
    }

    /**
     * Null when there is no file.
     */
    @Override
    public TransferTask createTask(IDownloadable downloadable, String bduss, String saveDir) {
        if (downloadable == null) {
            return null;
        }
        String remoteUrl = TransferFileChecker.parseRemoteUrl(downloadable.getFileDlink());
        return TransferFileChecker.createTask(remoteUrl, bduss, saveDir);
    }
}
