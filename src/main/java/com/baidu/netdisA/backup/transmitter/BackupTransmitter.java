package com.baidu.netdisA.backup.transmitter;

import android.os.SystemClock;

import com.baidu.netdisA.backup.transmitter.statuscallback.IBackupStatusCallback;
import com.baidu.netdisA.transfer.transmitter.UploadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;

/**
 * 备份传送者
 */
public class BackupTransmitter extends UploadTransmitter {

    private static final int SLEEP_MIS_TIME = 100;

    /**
     * BackupTransmitter
     *
     * @param taskId      任务ID
     * @param localPath   本地路径
     * @param remotePath  远程路径
     * @param name        名称
     * @param config      配置
     * @param uploadId    上传ID
     * @param uploadUrl   上传路径
     * @param localSource 本地来源
     */
    public BackupTransmitter(int taskId, String localPath, String remotePath, String name, TransmitConfig config,
                             String uploadId, String uploadUrl, int localSource) {
        // The three null arguments are passed through to UploadTransmitter unchanged.
        super(taskId, localPath, remotePath, name, config, null, null, uploadId, uploadUrl, localSource, null);
        setResumable(true);
    }

    @Override
    protected void onUploadComplete(long reponseCode, String fileFsid) {
        super.onUploadComplete(reponseCode, fileFsid);
        // The size check runs only after the superclass has handled the completion.
        if (!isFileSizeMatched()) {
            // 重新传送
            source = null;
        }
    }

    /**
     * 判断文件大小是否对上
     *
     * @return fileSize == realFileSize true
     */
    private boolean isFileSizeMatched() {
        // Blocks the calling thread for SLEEP_MIS_TIME (100 ms) before the size is read, on every
        // completion.
        SystemClock.sleep(SLEEP_MIS_TIME);
        new StringBuilder("fileSize is match path=").append(file.getAbsolutePath());
        // When content is set, its length is compared instead of the file's on-disk length.
        long realFileSize = (content == null ? file.length() : content.length());
        return fileSize == realFileSize;
    }

    @Override
    public void onFinish() {
        // A non-null status callback must be an IBackupStatusCallback, or the cast throws; the
        // reset happens before the superclass finish runs.
        if (config.getStatusCallback() != null) {
            ((IBackupStatusCallback) config.getStatusCallback()).resetExtraInfo();
        }
        super.onFinish();
    }
}
