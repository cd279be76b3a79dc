/*
 * Download task for ad files whose transmitter reports through AdDownloadStatusCallback and writes
 * into the ad downloads table.
 */
package com.baidu.netdisA.advertise.transfer;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;

public class AdDownloadTask extends DownloadTask {

    public AdDownloadTask(Cursor cursor) {
        // Only the cursor is passed; every other base-class argument is null.
        super(cursor, null, null, null, null, null);
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver contentResolver,
                                           P2PCallbackImpl p2PCallBack, OnP2PTaskListener p2pTaskListener) {

        // userId is passed as the callback's tag, and taskId as its downloadId, the _id the
        // callback updates.
        AdDownloadStatusCallback statusCallback =
                new AdDownloadStatusCallback(contentResolver, userId, taskId);

        // Resume is turned off here, and the callback, rate limiter and transfer calculator are
        // attached.
        TransmitConfig config =
                new TransmitConfigBuilder().setResumable(false)
                        .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                        .setStatusCallback(statusCallback).setRateCalculator(new RateCalculator()).
                        setRateLimiter(rateLimiter)
                        .setTransferCalculator(transferCalculator).build();

        // The transmitter targets AdvertiseContract.Downloads.downloadsUri, the same table the
        // callback writes.
        return  new DefaultDownloadTransmitter(taskId, remoteUrl,
                getLocalUrl(), size, config, contentResolver,
                AdvertiseContract.Downloads.downloadsUri);
    }
}
