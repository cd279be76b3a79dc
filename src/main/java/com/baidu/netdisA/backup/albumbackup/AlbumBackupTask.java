/*
 * Uploads one album file as a backup task and records how the upload ended. createTransmitter
 * builds a resumable FlaggedBackupTransmitter whose status callback is given this task. setState
 * then updates the statistics counters, the per-account recorders and the upload table, and
 * broadcasts the new state. compressImage is decided in createTransmitter and read again on
 * success, so createTransmitter must run before a success state for the flag to be right.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.content.ContentResolver;
import android.content.Context;

import com.baidu.netdisA.backup.photo.provider.PhotoBackupRecorder;
import com.baidu.netdisA.backup.transfer.AbstractBackupTask;
import com.baidu.netdisA.backup.transfer.TaskState;
import com.baidu.netdisA.backup.transmitter.FlaggedBackupTransmitter;
import com.baidu.netdisA.backup.transmitter.statuscallback.impl.BackupStatusCallbackImpl;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupRecorder;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.transfer.storage.UploadTaskDao;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.wifisetting.EnabledDetectionSwitcher;

class AlbumBackupTask extends AbstractBackupTask {
    private long timestamp;
    private String uid;

    /**
     * False until createTransmitter sets it. On success it tells the photo recorder whether the
     * uploaded file was compressed.
     */
    private boolean compressImage;
    /** bduss of the account; the recorders and the upload table are kept per bduss. */
    private final String accountName;

    AlbumBackupTask(Context context, String path, String remotePath, int acType, long createTime,
                    String uid, String bduss) {
        super(context, path, remotePath);
        this.backupType = acType;
        timestamp = createTime;
        this.uid = uid;
        this.accountName = bduss;
        compressImage = false;
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver resolver,
                                            P2PCallbackImpl p2pCallback,
                                            OnP2PTaskListener outP2PTaskListener) {
        // Sets up a resumable, verbose upload with Wi-Fi detection switched on, and hands the
        // status callback this task.
        final TransmitConfig config = new TransmitConfigBuilder()
                .setResumable(true)
                .setVerbose(true)
                .setWifiDetectionSwitcher(new EnabledDetectionSwitcher())
                .setStatusCallback(new BackupStatusCallbackImpl(this)).build();
        // The media type starts at 5 and becomes 4 only when baseFileName is an image, so any
        // non-image file, not just a video, is sent as 5.
        int mediaType = 5;
        // 目前只处理图片和视频
        boolean isImage = FileType.isImage(baseFileName);
        if (isImage) {
            mediaType = 4;
        }
        // 仅在设置了压缩级别时压缩图片
        compressImage = isImage &&
                PersonalConfigStore.getInstance().getInt("backup_compress_image_level", 0) != 0;
        transmitter = new FlaggedBackupTransmitter(taskId, localUrl, remoteUrl, baseFileName, config,
                this.accountName, this.uid, mediaType, compressImage);
        return transmitter;
    }

    @Override
    public void setState(TaskState state) {
        // super.setState runs first, so the getState() broadcast at the end carries the new state.
        super.setState(state);
        new StringBuilder("backup setTaskState ").append(state).append(" ").append(errorType);
        //上传失败
        if (state.getStateCode() == 106) {
            NetdiskStatisticsLog.updateCount("fileupload_error");
            NetdiskStatisticsLog.updateCount("album_backup_failed");
            NetdiskStatisticsLog.updateCount("auto_upload_failed");
            NetdiskStatisticsLog.updateCount("DTUploadFiles");
            NetdiskStatisticsLog.updateCount("DTUploadFilesAuto");

            // errorType 1 skips the failure record, although the counters above still count the
            // failure. backupType 2 records through PhotoBackupRecorder and any other value
            // through VideoAlbumBackupRecorder.
            if (errorType != 1) {
                if (backupType == 2) {
                    PhotoBackupRecorder photoBackupRecorder = new PhotoBackupRecorder(accountName);
                    photoBackupRecorder.insertFailed(localUrl);
                } else {
                    VideoAlbumBackupRecorder videoBackupRecorder = new VideoAlbumBackupRecorder(accountName);
                    videoBackupRecorder.recordFailure(localUrl);
                }
            }
        }
        //上传成功
        if (state.getStateCode() == 110) {
            NetdiskStatisticsLog.updateCount("fileupload_succuss");
            NetdiskStatisticsLog.updateCount("album_backup_success");
            NetdiskStatisticsLog.updateCount("auto_upload_succuss");
            NetdiskStatisticsLog.updateCount("DTUploadFiles");
            NetdiskStatisticsLog.updateCount("DTUploadFilesAuto");
            // The file and its size go into the per-account upload table before the recorder marks
            // the success.
            MediaFileItem fileItem = MediaFileItem.create(localUrl, size);
            UploadTaskDao uploadTaskDao = new UploadTaskDao(accountName);
            uploadTaskDao.insertFileItem(context.getContentResolver(), fileItem);

            if (backupType == 2) {
                PhotoBackupRecorder photoBackupRecorder = new PhotoBackupRecorder(accountName);
                photoBackupRecorder.insertSuccessAndNotify(localUrl, compressImage);
            } else {
                VideoAlbumBackupRecorder videoBackupRecorder = new VideoAlbumBackupRecorder(accountName);
                videoBackupRecorder.recordSuccessfulBackup(localUrl);
            }
        }
        // Broadcast on every state change, not only on failure or success, with the task itself as
        // the payload.
        HandlerBroadcaster.broadcastObject(104, taskId, getState(), this);
    }

    @Override
    protected void startP2pTransfer(ContentResolver resolver, P2PCallbackImpl p2pCallback,
                                    OnP2PTaskListener outP2PTaskListener) {
        // The parent starts the peer-to-peer transfer first; the activation reports and the upload
        // notice follow it.
        super.startP2pTransfer(resolver, p2pCallback, outP2PTaskListener);
        ActivationStats.reportBackgroundUploadDownload();
        ActivationStats.reportBackgroundAlbumBackup();
        CloudFileOperator.notifyUpload(context, null);
    }
}
