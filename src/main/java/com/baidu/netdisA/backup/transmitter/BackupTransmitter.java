package com.baidu.netdisA.backup.transmitter;

import android.os.SystemClock;

import java.io.File;

import com.baidu.netdisA.backup.transmitter.statuscallback.IBackupStatusCallback;
import com.baidu.netdisA.transfer.transmitter.UploadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;

/**
 * 备份传送者
 */
public class BackupTransmitter extends UploadTransmitter {

    private static final int SLEEP_MIS_TIME = 100;

    /**
     * Size of the local file when the upload was set up.
     */
    private long fileSize;

    /**
     * BackupTransmitter
     *
     * @param taskId      任务ID
     * @param localPath   本地路径
     * @param remotePath  远程路径
     * @param name        名称
     * @param config      配置
     * @param bduss       账号的bduss
     * @param uid         账号的uid
     * @param localSource 本地来源
     */
    public BackupTransmitter(int taskId, String localPath, String remotePath, String name, TransmitConfig config,
                             String bduss, String uid, int localSource) {
        // The three null arguments are passed through to UploadTransmitter unchanged.
        super(taskId, localPath, remotePath, name, config, null, null, bduss, uid, localSource, null);
        fileSize = new File(localPath).length();
        setResumable(true);
    }

    /**
     * Whether a restarted upload may go on from the upload id kept for it.
     */
    protected void setResumable(boolean resumable) {
        if (!resumable) {
            uploadId = null;
        }
    }

    @Override
    protected void onUploadComplete(String createdPath) throws Retry {
        super.onUploadComplete(createdPath);
        // The size check runs only after the superclass has handled the completion.
        if (!isFileSizeMatched()) {
            // 重新传送: the file changed while it was sent
            fileSize = new File(localPath).length();
            setOverride(true);
            throw new Retry(STATUS_NETWORK_RETRY, "file size changed");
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
        File file = new File(localPath);
        new StringBuilder("fileSize is match path=").append(file.getAbsolutePath());
        long realFileSize = file.length();
        return fileSize == realFileSize;
    }

    @Override
    public void startTransmit() {
        // A non-null status callback must be an IBackupStatusCallback, or the cast throws; the
        // error of an earlier run is reset before this run starts.
        if (transmitConfig.getStatusCallback() != null) {
            ((IBackupStatusCallback) transmitConfig.getStatusCallback()).resetExtraInfo();
        }
        super.startTransmit();
    }
}
