/*
 * Picks and builds the transmitter that moves a video download's bytes, and fills in the video
 * duration from share metadata when it is needed. createTransmitter first calls LoginCallback. For
 * type 1, that goes through loadDuration and fetchVideoDuration and stores the parsed value in the
 * inherited duration field. That value then helps decide between resuming from local data and
 * fetching through a download link. For link downloads the method picks a plain expiring-link
 * transfer or a P2P transfer, depending on whether a P2P id is found, and registers P2P transfers
 * with the shared callback.
 */
package com.baidu.netdisA.ui.personalpage.download;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.baidu.library.CallbackInterface;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.share.io.ShareClient;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.ConfigFileChecker;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.transmitter.ExpiringDlinkTask;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.DownloadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.PreviewStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class SmoothVideoDownloadTask extends VideoDownloadTask {

    public SmoothVideoDownloadTask(String localPath, String fileId, long size, int mediaInfoType,
                                   IRateLimitable rateLimiter, String fileName, String filePath,
                                   ITransferCalculable minosCalculable, IMinosAgent minosAgent) {
        super(localPath, fileId, size, mediaInfoType, rateLimiter, fileName, filePath, minosCalculable, minosAgent);
    }

    /**
     * Returns the transmitter for this task. When neither branch below applies, for example a type
     * 2 task that is not a smooth video and has no config file, the transmitter field is returned
     * unchanged.
     */
    @Override
    protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl callback, OnP2PTaskListener listener) {
        TransmitConfig config;
        // With forceP2p, status goes to a PreviewStatusCallback and no rate limiter is set.
        // Otherwise the transfer reports through DownloadStatusCallback and is throttled by
        // rateLimiter2.
        if (forceP2p) {
            config = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(resolver, userId, taskId))
                    .setMinosAgent(minosAgent2)
                    .setRateCalculator(new RateCalculator())
                    .build();
        } else {
            config = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new DownloadStatusCallback(resolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setRateLimiter(rateLimiter2)
                    .setMinosAgent(minosAgent2)
                    .build();
        }

        // This must run before the branch below, because for type 1 it refreshes duration, which
        // the 0L == duration test reads.
        LoginCallback();
        new StringBuilder("SmoothVideoDownloadTask getTransmitter mCurrentType:").append(type);

        // Data is resumed locally when the task is a smooth video, or when no duration is known
        // and a config file exists for the local path. duration is passed through, so in the
        // second case it is 0.
        if (isSmoothVideo() || (0L == duration && ConfigFileChecker.configExists(getLocalPath()))) {
            updateLocalUrl(resolver);

            NetdiskStatisticsLogForMutilFields.getInstance().addCount("DOWNLOAD_SMOOTH_VIDEO");
            NetdiskStatisticsLogForMutilFields.getInstance().addCount("DOWNLOAD_ORIGINAL_VIDEO");
            transmitter = createTransmitterWithOffset(config, duration, oldLocalPath, resolver);
        } else if (type == 1 || type == 3) {
            updateRemoteAndType(resolver, "2");
            new StringBuilder("transmitter type: DlinkPCSDownloadTransmitter mCurrentType:").append(type);

            NetdiskStatisticsLogForMutilFields.getInstance().addCount("DOWNLOAD_ORIGINAL_VIDEO");

            // The link's expiry time and signature come from this processor, and the same
            // processor instance is handed to whichever transmitter is built.
            DlinkExpireProcessor expireProcessor = new DlinkExpireProcessor(this, userId, sourceKey);

            long dlinkExpireTime = expireProcessor.getExpireTime();
            String dlinkSign = expireProcessor.getDlinkSign();
            // A P2P id is only looked up when forceP2p is off. With forceP2p on, fgid stays null
            // and the expiring-link transmitter is chosen, not the P2P one.
            String fgid = forceP2p ? null : resolveP2pFgid(resolver, dlinkExpireTime, dlinkSign);

            // updateRemoteAndType has just set the task's remote url and size from the source info.
            String remotePath = ((DownloadTask) this).remoteUrl;
            long fileSize = getSize();
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // expiring-link transfer.
            if (TextUtils.isEmpty(fgid)) {// 非p2p
                transmitter = new ExpiringDlinkTask(taskId, remotePath, getLocalPath(), fileSize, expireProcessor, config, userId, sourceKey);
            } else {// p2p
                transmitter = new P2PDownloadTask(taskId, dlinkSign, getLocalPath(), fileSize, config, fgid, resolver, listener, userId, sourceKey, remotePath, false, null,
                		expireProcessor);
                // Registration stores the transmitter under fgid in the shared callback. A null
                // callback skips this step.
                if (callback != null) {
                    callback.registerCallback(fgid, (CallbackInterface) transmitter);
                }
            }
        }
        return transmitter;
    }

    /**
     * Returns the raw share metadata string for the file. It returns null when building the client
     * or reading the metadata throws a key-store, key-management, algorithm or JSON error.
     * RemoteException and IOException still reach the caller.
     */
    public String fetchVideoDuration(String remotePath, String displayName, String shareId, String bduss, String uid, String shortuk)
            throws RemoteException, IOException {
        String meta = null;
        try {
            ShareClient shareClient = new ShareClient(bduss, uid);
            meta = shareClient.getShareMeta(remotePath, displayName, shareId, shortuk);
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException ignored) {
        }

        return meta;
    }

    @Override
    protected void LoginCallback() {
        // Share downloads (type 1) take their duration from share metadata instead of the parent's
        // logic.
        if (type == 1) {
            // setFileInfo keeps the path in the share as the source url, the sharer's uk as fileDir, the
            // share id as thumbUrl and the fs id as displayName.
            loadDuration(getRemoteUrl(), fileDir, thumbUrl, displayName);
            new StringBuilder("SHARE_VIDEO_TYPE duration: ").append(duration);
        } else {
            super.LoginCallback();
        }
    }

    /**
     * duration is left untouched when either account value is empty, when the metadata is empty,
     * or when the lookup throws.
     */
    public void loadDuration(String remotePath, String displayName, String shareId, String shortuk) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            String meta = fetchVideoDuration(remotePath, displayName, shareId, bduss, uid, shortuk);

            if (!TextUtils.isEmpty(meta)) {
                try {
                    // Whole-number strings such as "95" are parsed as a long. Other strings go
                    // through double and are rounded, so "95.6" becomes 96.
                    if (TextUtils.isDigitsOnly(meta)) {
                        duration = Long.valueOf(meta);
                    } else {
                        duration = Math.round(Double.valueOf(meta));
                    }
                } catch (NumberFormatException e) {
                    // Text that neither form can parse, or a digit run too long for a long, resets
                    // duration to 0. createTransmitter can then take the local branch if a config
                    // file exists.
                    duration = 0L;
                }
            }
        } catch (RemoteException | IOException | NumberFormatException ignored) {
        }
    }
}
