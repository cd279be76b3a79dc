/*
 * Supplies the download task used for personal-page files by overriding how its transmitter is
 * built. createTransmitter picks a config by forceP2p. One is a non-resumable preview config with
 * Wi-Fi detection disabled and no rate limiter; the other is a resumable download config with
 * configured Wi-Fi detection and the task's rate limiter. A DlinkExpireProcessor bound to this
 * task is handed to each transmitter, and its stored server path and expire time feed the P2P fgid
 * lookup.
 */
package com.baidu.netdisA.ui.personalpage.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.ExpiringDlinkTask;
import com.baidu.netdisA.transfer.transmitter.PreviewDlinkTask;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.library.CallbackInterface;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.DownloadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.PreviewStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

public class PersonalPageDownloadTask extends DownloadTask {

    public PersonalPageDownloadTask(Cursor c, IRateLimitable iRateLimitable, String userId,
                                    String bduss, ITransferCalculable iTransferCalculable, IMinosAgent iMinosAgent) {
        super(c, iRateLimitable, userId, bduss, iTransferCalculable, iMinosAgent);
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver cr, P2PCallbackImpl p2pCallback, OnP2PTaskListener l) {
        TransmitConfig config = null;
        if (forceP2p) {
            config = new TransmitConfigBuilder()
                    .setResumable(false)
                    .setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(cr, userId, taskId))
                    .setTransferCalculator(transferCalculator)
                    .setMinosAgent(minosAgent)
                    .setRateCalculator(new RateCalculator())
                    .build();
        } else {
            config = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new DownloadStatusCallback(cr, userId, taskId))
                    .setTransferCalculator(transferCalculator)
                    .setRateCalculator(new RateCalculator())
                    .setMinosAgent(minosAgent)
                    .setRateLimiter(rateLimiter)
                    .build();
        }

        Transmitter task = null;
        // Built with userId and sourceKey, which become the processor's uk and shareId for row
        // lookups and server calls.
        DlinkExpireProcessor dlinkExpireTimeProcessor = new DlinkExpireProcessor(this, userId, sourceKey);
        // Both reads query the resource row before any transmitter exists; a missing row gives
        // expire time 1 and a null server path.
        long expireTime = dlinkExpireTimeProcessor.getExpireTime();
        String servePath = dlinkExpireTimeProcessor.getDlinkSign();
        // Forced-P2P tasks never look up an fgid, so they always take the PreviewDlinkTask branch
        // below.
        String fgid = forceP2p ? null : resolveP2pFgid(cr, expireTime, servePath);
        // Without an fgid the task downloads from remoteUrl directly; with one it uses
        // P2PDownloadTask keyed by servePath and fgid.
        if (TextUtils.isEmpty(fgid)) {
            task = forceP2p ? new PreviewDlinkTask(taskId, remoteUrl, getLocalPath(), size, dlinkExpireTimeProcessor, config, userId, sourceKey)
                    : new ExpiringDlinkTask(taskId, remoteUrl, getLocalPath(), size, dlinkExpireTimeProcessor, config, userId, sourceKey);
        } else {
            task = new P2PDownloadTask(taskId, servePath, getLocalPath(), size, config, fgid, cr, l, userId, sourceKey, remoteUrl, forceP2p, null, dlinkExpireTimeProcessor);
            // Registers the P2P task under its fgid and is skipped when no callback object is
            // supplied; the cast requires P2PDownloadTask to implement CallbackInterface.
            if (p2pCallback != null)
                p2pCallback.registerCallback(fgid, (CallbackInterface) task);
        }
        return task;
    }
}
