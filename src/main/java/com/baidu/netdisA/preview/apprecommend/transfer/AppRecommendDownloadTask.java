/*
 * Builds the download task for app-recommend rows. The task is created from a cursor row, and when
 * asked for a transmitter it wires a non-resumable download whose progress and outcome go through
 * AppRecommendStatusCallback into the app-recommend downloads table.
 */
package com.baidu.netdisA.preview.apprecommend.transfer;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

public class AppRecommendDownloadTask extends DownloadTask {

    /**
     * Only the cursor is passed on; the five other superclass arguments are null.
     */
    public AppRecommendDownloadTask(Cursor cursor) {
        super(cursor, null, null, null, null, null);
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver contentResolver, P2PCallbackImpl p2PCallback,
            OnP2PTaskListener listener) {
            // Resumable transfer and wifi detection are both off. The callback gets this call's
            // resolver plus the inherited userId and taskId, and the inherited rateLimiter is
            // applied to the transfer.
            TransmitConfig config = new TransmitConfigBuilder()
                    .setResumable(false)
                    // 不需要wifi控制
                    .setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
                    .setStatusCallback(new AppRecommendStatusCallback(contentResolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setRateLimiter(rateLimiter)
                    .build();
            // The transmitter targets the same downloads URI that the status callback updates,
            // keyed by the same taskId.
            return new DefaultDownloadTransmitter(taskId, remoteUrl, getLocalUrl(), size, config, contentResolver
                , AppRecommendContract.Downloads.DOWNLOADS_URI);
        }
}
