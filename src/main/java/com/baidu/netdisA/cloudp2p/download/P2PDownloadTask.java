/*
 * Download task whose createTransmitter override picks the transmitter that moves one task's data.
 * It builds a transmit config first, then uses a TaskDlinkExpireProcessor for the task to read a
 * number and a path from its download row. Unless forceP2p is set it asks resolveP2pFgid for an
 * fgid. An empty fgid yields a dlink transmitter; otherwise a p2p transmitter is built and
 * registered with the callback. The task state it reads (taskId, userId, sourceKey, remoteUrl,
 * size, forceP2p, rateLimiter and the calculators) is inherited from DownloadTask.
 */
package com.baidu.netdisA.cloudp2p.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.BaseTransmitTask;
import com.baidu.netdisA.transfer.transmitter.ExpiringDlinkTask;
import com.baidu.netdisA.transfer.transmitter.PreviewDlinkTask;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.DownloadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.PreviewStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

public class P2PDownloadTask extends DownloadTask {

    /**
     * Adds no state; every argument goes straight to the DownloadTask constructor.
     */
    public P2PDownloadTask(final Cursor cursor,
                           final IRateLimitable rateLimiter,
                           final String userId,
                           final String shareKey,
                           final ITransferCalculable transferCalculable,
                           final IMinosAgent minosAgent) {
        super(cursor, rateLimiter, userId, shareKey, transferCalculable, minosAgent);
    }

    @Override
    protected Transmitter createTransmitter(final ContentResolver contentResolver,
                                           final P2PCallbackImpl callback,
                                           final OnP2PTaskListener listener) {
        // Every branch below assigns this, so the returned value is never null.
        BaseTransmitTask transmitter = null;
        final TransmitConfigBuilder configBuilder = new TransmitConfigBuilder();
        final TransmitConfig transmitConfig;
        // A forced task gets a non-resumable config with a DisabledDetectionSwitcher, preview
        // status reporting and no rate limiter.
        if (forceP2p) {
            transmitConfig = configBuilder
                    .setResumable(false).setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(contentResolver, userId, taskId))
                    .setRateCalculator(new RateCalculator()).setTransferCalculator(transferCalculator)
                    .setMinosAgent(minosAgent).build();
        } else {
            // The normal path is resumable and uses a ConfigDetectionSwitcher and
            // DownloadStatusCallback; it is the only one given rateLimiter, so forced transfers
            // are not throttled by it.
            transmitConfig = configBuilder
                    .setResumable(true).setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new DownloadStatusCallback(contentResolver, userId, taskId))
                    .setRateCalculator(new RateCalculator()).setRateLimiter(rateLimiter)
                    .setMinosAgent(minosAgent).setTransferCalculator(transferCalculator).build();
        }
        // One processor serves both lookups below and is handed to whichever transmitter is built,
        // so all of them query the same task_id row.
        final TaskDlinkExpireProcessor taskDlinkExpireProcessor = new TaskDlinkExpireProcessor(taskId, userId, sourceKey);
        // getExpireTime returns the row's from_uk column, or -1 when there is no row, and this
        // number is what resolveP2pFgid receives.
        final long expireTime = taskDlinkExpireProcessor.getExpireTime();
        // getDlinkSign returns the row's netdisk_path column or null; it is also the path the p2p
        // transmitter is built with.
        final String netdiskPath = taskDlinkExpireProcessor.getDlinkSign();
        // no fgid is looked up when forceP2p is set, so the dlink transmitters are used then
        final String fgid = forceP2p ? null : resolveP2pFgid(contentResolver, expireTime, netdiskPath);
        // Null and an empty string both count as no fgid; for example, resolveP2pFgid returning ""
        // with forceP2p false yields an ExpiringDlinkTask.
        if (TextUtils.isEmpty(fgid)) {
            if (forceP2p) {
                transmitter = new PreviewDlinkTask(taskId, remoteUrl, getLocalUrl(), size, taskDlinkExpireProcessor,
                        transmitConfig, userId, sourceKey);
            } else {
                transmitter = new ExpiringDlinkTask(taskId, remoteUrl, getLocalUrl(), size, taskDlinkExpireProcessor,
                        transmitConfig, userId, sourceKey);
            }

        } else {
            // The p2p transmitter takes netdiskPath as its path and also keeps remoteUrl and the
            // processor; its forceP2p argument is false here, since forced tasks never reach this
            // branch.
            transmitter = new com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask(taskId, netdiskPath,
                    getLocalUrl(), size, transmitConfig, fgid, contentResolver, listener, userId, sourceKey, remoteUrl,
                    forceP2p, null, taskDlinkExpireProcessor);

            if (null != callback) {
                // The cast undoes the BaseTransmitTask declaration; the transmitter is registered
                // under its fgid, and nothing is registered when the callback is null.
                callback.registerCallback(fgid, (com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask) transmitter);
            }
        }

        return transmitter;
    }

}
