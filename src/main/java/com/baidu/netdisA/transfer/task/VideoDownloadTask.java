/*
 * Downloads a cloud video either as the original file or as a smooth version, choosing the path
 * when the scheduler asks for a transmitter. Callers first fill size and remote URL through one of
 * the setters (range, media, source or file info). For type 2, createTransmitter then fetches
 * duration and play mode from the cloud and asks isSmoothVideo whether the smooth version is
 * needed. On the original path it copies the private size and URL into the inherited fields and
 * builds a full, P2P or default transmitter. On the smooth path it rewrites the local path and
 * builds an offset transmitter. Database rows and the download log are updated along each path.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.library.CallbackInterface;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.base.utils.TFVideoUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.ConfigFileChecker;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.DefaultDownloadTransmitter;
import com.baidu.netdisA.transfer.transmitter.FullTransmitter;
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

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VideoDownloadTask extends DownloadTask {
    protected final IMinosAgent minosAgent2;
    protected String displayName;
    protected String fileDir;
    protected String fileName;
    protected final ITransferCalculable calculable;
    protected final IRateLimitable rateLimiter2;
    /**
     * Null until setRangeInfo runs; the range getters return 0 until then.
     */
    protected RangeInfo range;
    /**
     * Keeps the path given to the constructor even after updateLocalUrl rewrites localUrl, and is
     * what the smooth branch hands to createTransmitterWithOffset.
     */
    protected String oldLocalPath;
    protected long duration = 0;
    protected int type = 0;
    /**
     * These private size and remoteUrl fields hide the inherited fields of the same names, which
     * receive these values only in updateRemoteAndType.
     */
    private long size;
    /**
     * Stays -1 until loadPcsVideoDuration reads a play mode; any value other than 0 or 1 makes
     * isSmoothVideo fall back to the size and duration threshold.
     */
    private int playModel = -1;
    private String remoteUrl;
    private String sourcePath;
    protected String thumbUrl;

    public VideoDownloadTask(String localPath, String fileMd5, long fileSize, int type,
            IRateLimitable rateLimiter2, String uid,
            String position, ITransferCalculable calculable,
            IMinosAgent minosAgent) {
        super(localPath, fileMd5, fileSize, null, uid, position);
        this.type = type;
        this.oldLocalPath = localPath;
        this.rateLimiter2 = rateLimiter2;
        this.calculable = calculable;
        minosAgent2 = minosAgent;

    }

    /**
     * Returns null instead of throwing when the key-management, key-store or JSON exceptions
     * occur; IO and remote errors still propagate to the caller.
     */
    private ArrayList<VideoDurationMetas> fetchVideoDurationMetas(List<String> filePaths,
                                                                  String bduss, String owner)
            throws IOException, RemoteException {
        ArrayList<VideoDurationMetas> metases = null;
        try {
            CloudFileApi cloudFileApi = new CloudFileApi(bduss, owner);
            metases = cloudFileApi.getVideoDurations(filePaths);
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException e) {
        }
        return metases;
    }

    /**
     * Sets duration and playModel from the first returned entry with a non-empty duration, then
     * stops. When the bduss or uid is empty, the lookup fails, or no entry has a duration, both
     * fields keep their previous values.
     */
    private void loadPcsVideoDuration(String pcsPath) {
        ArrayList<VideoDurationMetas> metases = new ArrayList<>();
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(pcsPath);

        final String bduss = AccountUtils.getInstance().getBduss();
        final String owner = AccountUtils.getInstance().getUid();
        if (!TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(owner)) {
            try {
                metases = fetchVideoDurationMetas(pathList, bduss, owner);
                if (metases != null && metases.size() > 0) {
                    for (int i = 0; i < metases.size(); i++) {
                        if (TextUtils.isEmpty(metases.get(i).duration)) {
                            continue;
                        }
                        try {
                            // Whole numbers parse directly; other text goes through Double and is
                            // rounded, so "12.6" gives 13 and "12.4" gives 12. Text that parses
                            // neither way sets duration to 0, but that entry's playModel is still
                            // taken.
                            if (TextUtils.isDigitsOnly(metases.get(i).duration)) {
                                duration = Long.valueOf(metases.get(i).duration);
                            } else {
                                new StringBuilder("时长为浮点型:").append(metases.get(i).duration);
                                duration = Math.round(Double.valueOf(metases.get(i).duration));
                            }
                        } catch (NumberFormatException e) {
                            duration = 0;
                        }
                        playModel = metases.get(i).playModel;
                        break;
                    }
                    new StringBuilder("getPcsVideoDuration: ").append(metases);
                }
            } catch (IOException | RemoteException | NumberFormatException e) {
            }
        }
    }

    /**
     * True when another download row of the current account has the same remote_url and local_url
     * as this task; the task's own row is excluded by _id. The query uses the private remoteUrl,
     * not the inherited one, and the cursor is closed on every return.
     */
    private boolean hasDuplicateTask(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    TransferContract.DownloadTasks.allUriWithBduss(AccountUtils.getInstance().getBduss()),
                    new String[]{"_id"},
                    "remote_url=? AND local_url=? AND _id <>? ",
                    new String[]{remoteUrl, getLocalPath(), String.valueOf(taskId)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    protected
    Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl callback,
            OnP2PTaskListener p2pTaskListener) {
        TransmitConfig config;

        // Forced P2P reports through PreviewStatusCallback and sets no rate limiter; the normal
        // config reports through DownloadStatusCallback and applies rateLimiter2.
        if (forceP2p) {
            config = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(resolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setTransferCalculator(calculable)
                    .setMinosAgent(minosAgent2)

                    .build();
        } else {
            config = new TransmitConfigBuilder()
                    .setResumable(true)
                    .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                    .setStatusCallback(new DownloadStatusCallback(resolver, userId, taskId))
                    .setRateCalculator(new RateCalculator())
                    .setTransferCalculator(calculable)
                    .setMinosAgent(minosAgent2)
                    .setRateLimiter(rateLimiter2)
                    .build();
        }
        // Must run before isSmoothVideo, because for type 2 it fills the duration and playModel
        // that the decision reads.
        LoginCallback();
        new StringBuilder(" DBG pcs getTransmitter getTransmitter mCurrentType:").append(type)
                .append("  mDuration:").append(duration).append(" moldLocalPath:").append(oldLocalPath);
        // The original is downloaded only when the smooth version is not needed, a zero duration
        // is not paired with an existing config file at the local path, and no other row
        // duplicates this task. Failing any one of these takes the smooth branch.
        if (!isSmoothVideo()
                && !(duration == 0 && ConfigFileChecker.configExists(getLocalPath()))
                && !hasDuplicateTask(resolver)) {
            // Type 2 records transmitter type "1" and type 0 records "0"; any other type leaves
            // the transmitter field as it was.
            if (type == 2) {
                updateRemoteAndType(resolver, "1");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("DOWNLOAD_ORIGINAL_VIDEO");
                String fgid;
                // Forced P2P skips the fgid lookup, so that case always builds a
                // FullTransmitter.
                if (forceP2p) {
                    fgid = null;
                } else {
                    // resolveP2pFgid receives the inherited remoteUrl already normalized by
                    // updateRemoteAndType; an empty fgid falls back to a FullTransmitter.
                    fgid = resolveP2pFgid(resolver, 0L, super.remoteUrl);
                }
                if (TextUtils.isEmpty(fgid)) {
                    transmitter = new FullTransmitter(taskId,
                            super.remoteUrl, getLocalPath(), super.size, config, fileMd5, userId,
                            sourceKey);
                } else {
                    transmitter = new P2PDownloadTask(taskId, super.remoteUrl, getLocalPath(), super.size, config,
                            fgid, resolver, p2pTaskListener, userId, sourceKey, null, false,
                            fileMd5, null);
                    // Registering lets P2P callbacks reach this transmitter by its fgid; with a
                    // null callback nothing is registered.
                    if (callback != null) {
                        callback.registerCallback(fgid, (CallbackInterface) transmitter);
                    }
                }

            } else if (type == 0) {
                updateRemoteAndType(resolver, "0");
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("DOWNLOAD_ORIGINAL_VIDEO");
                transmitter = new DefaultDownloadTransmitter(taskId, super.remoteUrl, getLocalPath(), super.size,
                        config, resolver,
                        TransferContract.DownloadTasks.processingNotifyUri(userId));
            }
        } else {
            // The local path is rewritten before the offset transmitter is built, while the
            // transmitter itself gets oldLocalPath, the constructor's path, and the duration
            // loaded above.
            updateLocalUrl(resolver);
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("DOWNLOAD_SMOOTH_VIDEO");

            transmitter = createTransmitterWithOffset(config, duration, oldLocalPath, resolver);
        }
        return transmitter;
    }

    /**
     * Only type 2 triggers a cloud lookup of duration and play mode, using the private remoteUrl
     * as the path; other types keep whatever duration setMediaInfo gave.
     */
    protected void LoginCallback() {
        switch (type) {
            case 2:
                loadPcsVideoDuration(remoteUrl);
                new StringBuilder("PCS_VIDEO_TYPE duration: ").append(duration);
                break;
            case 3:
                new StringBuilder("ALBUMLIST_VIDEO_TYPE duration: ").append(duration);
                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces range with a new RangeInfo and overwrites displayName, size and
     * remoteUrl. The media, source and file setters also write size and remoteUrl, so whichever
     * setter runs last wins.
     */
    public void setRangeInfo(long rangeStart, long rangeEnd, long blockSize, int blockIndex,
            String displayName,
            long size, String remoteUrl) {
        range = new RangeInfo(this);
        range.rangeStart = rangeStart;
        range.rangeEnd = rangeEnd;
        range.blockSize = blockSize;
        range.blockIndex = blockIndex;
        this.displayName = displayName;
        this.size = size;
        this.remoteUrl = remoteUrl;
    }

    public void setMediaInfo(long duration, long size, String remoteUrl) {
        this.duration = duration;
        this.size = size;
        this.remoteUrl = remoteUrl;
    }

    /**
     * Runs only when localUrl is not a directory, which also covers a path that does not exist
     * yet.
     */
    protected void updateLocalUrl(ContentResolver resolver) {
        boolean isNormalFile = false;
        File file = new File(localUrl);
        if (!file.isDirectory()) {
            isNormalFile = true;
        }

        if (isNormalFile) {
            final String oldLocalPath = localUrl;
            // The extension is dropped from baseFileName, and localUrl is replaced by
            // TransferFileChecker.TransferDirs of the old path.
            baseFileName = FileUtils.stripExtension(baseFileName);
            localUrl = TransferFileChecker.TransferDirs(localUrl);

            // One batch updates this task's row by id and every smooth-video row of the user that
            // still holds the old path.
            ArrayList<ContentProviderOperation> ops =
                    new ArrayList<>(2);
            ops.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(
                            TransferContract.DownloadTasks.processingNotifyUri(userId),
                            taskId))
                    .withValue("local_url", localUrl)
                    .build());
            ops.add(ContentProviderOperation.newUpdate(
                    TransferContract.DownloadSmoothVideoTasks.uriWithBduss(userId))
                    .withValue("local_url", localUrl)
                    .withSelection("local_url=?",
                            new String[]{oldLocalPath}).build());
            boolean updated = false;
            try {
                resolver.applyBatch(TransferContract.authority, ops);
                updated = true;
            } catch (android.os.RemoteException | OperationApplicationException e) {
                updated = false;
            }
            // The download log follows the new path only when the batch did not throw; the
            // in-memory localUrl and baseFileName stay changed either way.
            if (updated) {
                DownloadLogDao logDao = new DownloadLogDao();
                logDao.updateLocalUrl(localUrl, oldLocalPath, true);
            }
        }
    }

    /**
     * Copies size and remoteUrl into fileSize and url. For a non-empty, non-HTTP url, every "//"
     * is replaced by FileUtils.SEPARATOR.
     */
    protected void updateRemoteAndType(ContentResolver resolver, final String transmitterType) {
        super.size = size;
        super.remoteUrl = remoteUrl;
        // HTTP URLs and empty values are left unchanged. A leading "//" takes the literal replace
        // and anything else takes replaceAll; since "//" has no regex metacharacters, both replace
        // every occurrence.
        if (!TextUtils.isEmpty(super.remoteUrl) && !NetworkConfig.isHttpUrl(super.remoteUrl)) {
            if (super.remoteUrl.startsWith("//")) {
                super.remoteUrl = super.remoteUrl.replace("//", FileUtils.SEPARATOR);
            } else {
                super.remoteUrl = super.remoteUrl.replaceAll("//", FileUtils.SEPARATOR);
            }
        }
        // The transmitter type is set even when remoteUrl is empty, but the row and the log are
        // touched only for a non-empty URL.
        setTransmitterType(transmitterType);
        if (!TextUtils.isEmpty(super.remoteUrl)) {
            ContentValues values = new ContentValues(3);
            values.put("remote_url", super.remoteUrl);
            values.put("transmitter_type", transmitterType);
            values.put("size", super.size);

            int count = resolver.update(
                    ContentUris.withAppendedId(
                            TransferContract.DownloadTasks.processingNotifyUri(userId), taskId),
                    values, null, null);
            // A count of 0, meaning no row matched, still passes this check. Only transmitter type
            // "3" marks the log entry as smooth video, and createTransmitter passes only "1" or
            // "0".
            if (count >= 0) {
                DownloadLogDao logDao = new DownloadLogDao();
                logDao.updateSmoothVideo(localUrl,
                        TextUtils.equals(transmitterType, "3"));
            }
        }
    }

    public void setSourceInfo(String path, long size, String remoteUrl) {
        sourcePath = path;
        this.size = size;
        this.remoteUrl = remoteUrl;
    }

    /**
     * remoteAbsoluteName is stored as fileName, and the fileName argument becomes displayName.
     */
    public void setFileInfo(String remoteAbsoluteName, String fileDir, String thumbUrl,
            String fileName,
            long size, String remoteUrl) {
        this.fileName = remoteAbsoluteName;
        this.fileDir = fileDir;
        this.thumbUrl = thumbUrl;
        displayName = fileName;
        this.size = size;
        this.remoteUrl = remoteUrl;
    }

    protected boolean isSmoothVideo() {

        boolean result = false;
        new StringBuilder(" DBG isDownloadSmoothVideo mPlayModle:").append(playModel)
                .append(" mSize:").append(super.size)
                .append(" mDuration:").append(duration);
        // A known play mode decides directly: 0 means smooth and 1 means original. Otherwise,
        // including the initial -1, TFVideoUtils.needTFVideo judges the private size and duration
        // against the threshold; for example, tfValue 500 gives a threshold of 500 and tfValue 0
        // keeps 800.
        if (playModel == 0) {
            result = true;
        } else if (1 == playModel) {
            result = false;
        } else {
            SystemLimitConfig config = SystemLimitConfig.getInstance();
            // 800 is used when no threshold is configured
            int threshold = 800;
            if (config.tfValue > 0) {
                threshold = config.tfValue;
            }
            result = TFVideoUtils.needTFVideo(size, duration, threshold);
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public long getSize() {
        return size;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Each range getter returns 0 until setRangeInfo has run.
     */
    public long getRangeStart() {
        return range != null ? range.rangeStart : 0;
    }

    public long getRangeEnd() {
        return range != null ? range.rangeEnd : 0;
    }

    public long getBlockSize() {
        return range != null ? range.blockSize : 0;
    }

    public int getBlockIndex() {
        return range != null ? range.blockIndex : 0;
    }

}
