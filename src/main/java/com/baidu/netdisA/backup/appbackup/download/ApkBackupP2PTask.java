/*
 * A download task for APK backups whose transmitter records progress and state in the app backup
 * downloads table. createTransmitter builds a resumable config with Wi-Fi detection, an
 * ApkDownloadStatusCallback for this user and task id, and a rate calculator. It then creates a
 * DefaultDownloadTransmitter from the task's own fields.
 */
package com.baidu.netdisA.backup.appbackup.download;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupContract;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;

public class ApkBackupP2PTask extends DownloadTask {

    public ApkBackupP2PTask(Cursor cursor, String userName, String ukString) {
        // userName and ukString are passed through to the parent, and its other three arguments
        // are null.
        super(cursor, null, userName, ukString, null, null);
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl callback, OnP2PTaskListener listener) {
        TransmitConfigBuilder builder = new TransmitConfigBuilder();

        TransmitConfig transmitConfig = builder
                .setResumable(true)
                .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                .setStatusCallback(new ApkDownloadStatusCallback(resolver, userId, taskId))
                .setRateCalculator(new RateCalculator())
                .build();

        // The transmitter is given the downloads URI for userId, the same URI the callback builds
        // for its own updates.
        return new DefaultDownloadTransmitter(taskId, remoteUrl, getLocalUrl(), size, transmitConfig, resolver,
                AppBackupContract.AppDownloadTasks.buildDownloadsUri(userId));
    }
}
