/*
 * Downloads one remote file to a local path; a task is built either from a task row or from
 * explicit values. When the task starts, createTransmitter picks a transmitter config and a
 * transmitter from transmitterType and the forceP2p flag, and looks up a P2P fgid when P2P may be
 * used. onStart, onStop and onCompleted each run the superclass step first and then broadcast the
 * task's status together with its remote and local URLs.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.library.CallbackInterface;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.io.ConsumeSpeedRequest;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.FullTransmitter;
import com.baidu.netdisA.transfer.transmitter.LocateDownloadTask;
import com.baidu.netdisA.transfer.transmitter.SmoothVideoTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PDownloadTask;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.DownloadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.PreviewStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;
import com.baidu.netdisA.transfer.transmitter.wifisetting.DisabledDetectionSwitcher;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 下载任务
 */
public class DownloadTask extends TransferTask {

    /**
     * Null when the row has no file_md5 column. It is passed on to the full, locate and P2P
     * transmitters.
     */
    public final String fileMd5;
    protected boolean forceP2p = false;
    protected final IRateLimitable rateLimiter;
    protected final ITransferCalculable transferCalculator;
    /**
     * Each task holds its own P2P manager, which resolveP2pFgid uses to start and query P2P.
     */
    private final P2PManager helper;
    protected final String userId;
    protected final String sourceKey;
    protected final IMinosAgent minosAgent;

    /**
     * Columns are looked up by name, so a cursor without them still works. A missing file_md5
     * gives a null fileMd5, a missing is_p2p_failed leaves the inherited isP2PFailed untouched,
     * and only the value 1 counts as failed.
     */
    public DownloadTask(Cursor cursor, IRateLimitable rateLimiter, String userId, String sourceKey, ITransferCalculable transferCalculator, IMinosAgent minosAgent) {
        super(cursor);
        final int indexFileMd5 = cursor.getColumnIndex("file_md5");
        if (indexFileMd5 >= 0) {
            fileMd5 = cursor.getString(indexFileMd5);
        } else {
            fileMd5 = null;
        }
        final int indexIsP2PFailed = cursor.getColumnIndex("is_p2p_failed");
        if (indexIsP2PFailed >= 0) {
            isP2PFailed = 1 == cursor.getInt(indexIsP2PFailed);
        }
        this.userId = userId;
        this.sourceKey = sourceKey;
        this.rateLimiter = rateLimiter;
        this.transferCalculator = transferCalculator;
        this.helper = new P2PManager();
        this.minosAgent = minosAgent;
    }

    /**
     * No rate limiter, transfer calculator or agent is set, so the transmitter config receives
     * null for each of them.
     */
    public DownloadTask(String localUrl, String remoteUrl, long size, String fileMd5, String userId, String sourceKey) {
        super(localUrl, remoteUrl, size);
        this.userId = userId;
        this.sourceKey = sourceKey;
        this.fileMd5 = fileMd5;
        this.rateLimiter = null;
        this.transferCalculator = null;
        this.helper = new P2PManager();
        this.minosAgent = null;
    }

    private void notifyStatus(int status) {
        Bundle bundle = new Bundle(2);
        bundle.putString("remote_url", remoteUrl);
        bundle.putString("local_url", getLocalUrl());
        // Event 106 is used for forced P2P tasks and 103 otherwise; taskId and status are the two
        // integer arguments.
        HandlerBroadcaster.broadcastBundle(forceP2p ? 106 : 103, taskId, status, bundle);
    }

    private boolean hasAccountCredentials() {
        // True when a stoken is stored, or when appending this user's stoken cookie to an empty
        // string yields any text.
        return !TextUtils.isEmpty(AccountUtils.getInstance().getStoken()) || !TextUtils.isEmpty(new BdussEncoder(userId, false).appendStokenCookie(""));
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl p2PCallback, OnP2PTaskListener onP2PTaskListener) {
        final TransmitConfig transmitConfig;
        // Forced P2P gets a non-resumable config with Wi-Fi detection disabled, the preview status
        // callback and no rate limiter. Normal downloads are resumable and use the configured
        // detection switcher, the download status callback and the rate limiter.
        if (forceP2p) {
            transmitConfig = new TransmitConfigBuilder()
                    .setResumable(false)
                    .setWifiDetectionSwitcher(new DisabledDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(resolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setTransferCalculator(transferCalculator)
                    .setMinosAgent(minosAgent)
                    .build();
        } else {
            transmitConfig = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new DownloadStatusCallback(resolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setRateLimiter(rateLimiter)
                    .setMinosAgent(minosAgent)
                    .setTransferCalculator(transferCalculator)
                    .build();
        }
        if ("0".equals(transmitterType)) {
            transmitter = new DefaultDownloadTransmitter(taskId, remoteUrl, getLocalUrl(), size, transmitConfig, resolver, DownloadTasks.allUriWithBduss(userId));
        } else if ("1".equals(transmitterType)) {
            // With forceP2p set, no fgid is looked up, so type "1" always yields a
            // LocateDownloadTask. Otherwise an empty fgid falls back to FullTransmitter. The
            // lookup passes 0 as the download size.
            String fgid = forceP2p ? null : resolveP2pFgid(resolver, 0L, remoteUrl);
            if (TextUtils.isEmpty(fgid)) {
                if (forceP2p) {
                    transmitter = new LocateDownloadTask(taskId, remoteUrl, getLocalUrl(), size, transmitConfig, fileMd5, userId, sourceKey);
                } else {
                    transmitter = new FullTransmitter(taskId, remoteUrl, getLocalUrl(), size, transmitConfig, fileMd5, userId, sourceKey);
                }
            } else {
                transmitter = new P2PDownloadTask(taskId, remoteUrl, getLocalUrl(), size, transmitConfig, fgid, resolver, onP2PTaskListener, userId, sourceKey, null, forceP2p, fileMd5, null);
                if (p2PCallback != null) {
                    // The transmitter is registered under its fgid so that P2P callbacks for that
                    // fgid reach it.
                    p2PCallback.registerCallback(fgid, (CallbackInterface) transmitter);
                }
            }
        } else if ("3".equals(transmitterType)) {
            transmitter = createTransmitterWithResolver(transmitConfig, resolver);
        } else {
            // Any other type, including null, fails here.
            throw new IllegalArgumentException("unknown transmitter type:" + transmitterType);
        }
        return transmitter;
    }

    /**
     * Builds a smooth video transmitter that starts at the given offset and carries an fgid. The
     * type "3" path uses the variant without these.
     */
    protected SmoothVideoTransmitter createTransmitterWithOffset(TransmitConfig transmitConfig, long offset, String fgid, ContentResolver resolver) {
        return new SmoothVideoTransmitter(taskId, remoteUrl, getLocalUrl(), transmitConfig, offset, fgid, resolver, DownloadTasks.processingNotifyUri(userId), userId, sourceKey);
    }

    protected SmoothVideoTransmitter createTransmitterWithResolver(TransmitConfig transmitConfig, ContentResolver resolver) {
        return new SmoothVideoTransmitter(taskId, remoteUrl, getLocalUrl(), transmitConfig, resolver, DownloadTasks.processingNotifyUri(userId), userId, sourceKey);
    }

    /**
     * Returns null unless P2P can start. If the P2P runtime is not running yet, this call only
     * starts it, so an fgid can come only from a later call.
     */
    protected String resolveP2pFgid(ContentResolver resolver, long downloadSize, String remoteUrl) {
        String fgid = null;
        if (helper.canStartP2P()) {
            if (!helper.isRunning()) {
                helper.initP2P(BaseApplication.getAppContext());
            } else {
                // A task marked as P2P-failed, or an account without credentials, gets no fgid.
                if (!isP2PFailed && hasAccountCredentials()) {
                    if (!TextUtils.isEmpty(p2pFgid)) {
                        new StringBuilder("db exist mP2PFgid:").append(p2pFgid);
                        fgid = p2pFgid;
                    } else if (offsetSize <= 0 && !TextUtils.isEmpty(remoteUrl)) {
                        try {
                            // The remote URL is URL-encoded. Any network, key-store, TLS or JSON
                            // error leaves fgid null, so the caller falls back to a non-P2P
                            // transmitter.
                            fgid = new ConsumeSpeedRequest(userId, sourceKey).requestFgid(Uri.encode(remoteUrl), helper.getVersion(), downloadSize);
                        } catch (RemoteException e) {
                        } catch (UnrecoverableKeyException e) {
                        } catch (NoSuchAlgorithmException e) {
                        } catch (KeyManagementException e) {
                        } catch (KeyStoreException e) {
                        } catch (IOException e) {
                        } catch (JSONException e) {
                        }
                        if (!TextUtils.isEmpty(fgid)) {
                            // a fgid already used by another task is not reused
                            boolean exists = new DownloadTaskDao(userId).existsByFgid(resolver, DownloadTasks.allUriWithBduss(userId), fgid);
                            if (exists) {
                                fgid = null;
                            }
                        }
                    }
                }
            }
        }
        return fgid;
    }

    @Override
    protected void onCompleted(boolean success) {
        super.onCompleted(success);
        // Status 10 is broadcast after every completion, whether or not it succeeded.
        notifyStatus(10);
    }

    @Override
    protected void onStart(ContentResolver resolver, P2PCallbackImpl p2PCallback, OnP2PTaskListener onP2PTaskListener) {
        super.onStart(resolver, p2PCallback, onP2PTaskListener);
        // Broadcasts state as the superclass left it after starting; onStop does the same after
        // stopping.
        notifyStatus(state);
    }

    /**
     * Must be set before createTransmitter runs. It selects the config, the transmitter and the
     * broadcast event code.
     */
    public void setForceP2p(boolean isP2p) {
        this.forceP2p = isP2p;
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyStatus(state);
    }
}
