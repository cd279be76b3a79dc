package com.baidu.netdisA.backup.transmitter;

import com.baidu.netdisA.transfer.transmitter.TransmitConfig;

/**
 * 备份数据传送者
 */
public class FlaggedBackupTransmitter extends BackupTransmitter {
    private final boolean flagged;

    /**
     * FlaggedBackupTransmitter
     *
     * @param taskId             任务ID
     * @param localPath          本地路径
     * @param remotePath         远程路径
     * @param name               名称
     * @param config             配置
     * @param uploadId           上传ID
     * @param uploadUrl          上传路径
     * @param localSource        本地来源
     * @param isPrimaryAutoBackup 是否默认备份
     */
    public FlaggedBackupTransmitter(int taskId, String localPath, String remotePath, String name, TransmitConfig config,
                                    String uploadId, String uploadUrl, int localSource, boolean isPrimaryAutoBackup) {
        super(taskId, localPath, remotePath, name, config, uploadId, uploadUrl, localSource);
        // Must follow the super call, because the BackupTransmitter constructor has just turned
        // resuming on; uploads of this type are not resumable.
        setResumable(false);
        this.flagged = isPrimaryAutoBackup;
    }
}
