/*
 * Downloads one cloud file through the P2P SDK, and the SDK's task callbacks drive the rest of its
 * lifecycle. transmit first tries to satisfy the download from a file already recorded locally.
 * Otherwise it locates the URL, derives a server path and asks the SDK to create a task keyed by
 * fgid. The creation callback marks the database row as a P2P task and starts it, the start
 * callback checks connectivity and launches a speed watcher, and TaskInfo snapshots update
 * progress until completion. handleError maps failures to codes and refetches the link on expiry,
 * while pause and cancel stop the SDK task and leave any delete for the stop callback.
 */
package com.baidu.netdisA.transfer.transmitter.p2p;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.library.CallbackInterface;
import com.baidu.library.ErrorCode;
import com.baidu.library.Key;
import com.baidu.library.Operation;
import com.baidu.library.P2P;
import com.baidu.library.TaskInfo;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.log.transfer.TransferFieldKey.FileTypeKey;
import com.baidu.netdisA.log.transfer.TransferLog;
import com.baidu.netdisA.log.transfer.TypedFileTransferLog;
import com.baidu.netdisA.minosagent.content.TimedContentLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.transmitter.BaseTransmitTask;
import com.baidu.netdisA.transfer.transmitter.IDlinkExpireTimeProcessor;
import com.baidu.netdisA.transfer.transmitter.TransferDatabaseReader;
import com.baidu.netdisA.transfer.transmitter.TransmitBlock;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.File;

/**
 * 使用P2PSDK 下载
 *
 */
public class P2PDownloadTask extends BaseTransmitTask implements CallbackInterface {

    /**
     * Key of this task inside the P2P SDK, passed to every controlTask and createP2SPTask call;
     * package-private, so it can be read from within this package.
     */
    final String fgid;
    /**
     * When empty, the file is located by remotePath and canSkipDownload may reuse a recorded local
     * copy; refreshLinkAndRetry overwrites it after the link expires.
     */
    private String dlinkUrl;
    /**
     * Chooses the preview records over the download records in every database lookup, and is
     * passed on to UrlLocator.
     */
    private final boolean useSecondaryLink;
    private final long fileSize;
    /**
     * Rebuilt on each transmit, with any previous watcher interrupted first, and started only by
     * the start callback once connectivity checks pass.
     */
    private P2PSpeedWatcher speedWatcher;
    private final String bduss;
    private final String expectedMd5;
    private OnP2PTaskListener taskListener;
    private final String remotePath;
    /**
     * Final target path; the SDK itself only receives its parent directory, with the file name
     * taken from remotePath.
     */
    private String localPath;
    /**
     * Set when the SDK task is created and reset to 0 after the first snapshot with positive
     * speed, so the start cost is measured at most once per transmit.
     */
    private long startTime = 0;
    private final ContentResolver resolver;
    private final DownloadTaskDao taskStorage;
    private final String userId;
    private final Uri taskUri;
    /**
     * When null, an expired link is retried with the same dlinkUrl; cancel invalidates it.
     */
    private final IDlinkExpireTimeProcessor linkExpireProcessor; // 备注：无缓存重新获取dlink
    /**
     * Operation that cancel leaves for the stop callback, which sends it to the SDK once the task
     * has stopped.
     */
    private Operation pendingOperation;
    /**
     * Volatile, so a completion set from an SDK callback thread is visible to other threads that
     * read it.
     */
    volatile boolean downloadCompleted;

    /**
     * The constructor pushes this account's cookies into the shared P2P instance and prepares a
     * typed transfer log; no network work starts until transmit is called.
     */
    public P2PDownloadTask(int id, final String remotePath, final String localPath, long fileSize, TransmitConfig transmitConfig,
                           String fgid, ContentResolver resolver, OnP2PTaskListener taskListener,
                           final String bduss, final String userId, String dlinkUrl,
                           final boolean useSecondaryLink, final String expectedMd5, final IDlinkExpireTimeProcessor processor) {
        super(id, transmitConfig);
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.bduss = bduss;
        this.fgid = fgid;
        this.dlinkUrl = dlinkUrl;
        this.useSecondaryLink = useSecondaryLink;
        this.expectedMd5 = expectedMd5;
        this.linkExpireProcessor = processor;
        this.userId = userId;
        this.resolver = resolver;
        // The task URI and the DAO are both scoped by bduss, so the row updates in markP2pEnabled
        // and markP2pFailed only touch this account's download table.
        this.taskUri = DownloadTasks.allUriWithBduss(this.bduss);
        this.taskStorage = new DownloadTaskDao(this.bduss);
        this.taskListener = taskListener;

        setP2pCookies();
        transferLog = new TypedFileTransferLog(userId, FileTypeKey.DownloadType.P2PDownload);
        transferLog.setUploadType(TransferLog.LogUploadType.FILE);
        // The log task id joins the uid and the current millis, e.g. uid 42 at millis 1000 gives
        // "42_1000".
        transferLog.setTaskId(AccountUtils.getInstance().getUid() + "_" + System.currentTimeMillis());
        if (null != transmitConfig.getTransferCalculator()) {
            transferLog.setCalculable(transmitConfig.getTransferCalculator());
        }
        // Registers a log id for localPath; the finish, failure and pause paths each read it back
        // and then remove it.
        if (null != minosAgent) {
            transferRecorder.putId(localPath, minosAgent.getLogId());
        }
    }

    /**
     * Picks the secondary or primary storage root according to where localPath lives; a shortage
     * only increments a statistic, and callers go on with the copy or move either way.
     */
    private void checkFreeSpace(final long size) {
        if (size <= 0) {
            return;
        }
        final Context context = BaseApplication.getAppContext();
        boolean storageOut = false;
        final DeviceFileCache cache = DeviceFileCache.getInstance(context);
        if (cache.isSecondaryPath(localPath)) {
            storageOut = !DevicePaths.hasEnoughSpace(size, cache.getSecondaryPath());
        } else {
            storageOut = !DevicePaths.hasEnoughSpace(size, cache.getPrimaryPath());
        }
        if (storageOut) {
            NetdiskStatisticsLog.updateCount("filedownload_error_space_full");
        }
    }

    /**
     * Marks the task stopped, then either retries with a fresh link (expired link) or maps the SDK
     * error to a fail code and reports it. For example, TASK_ERR_TIMEOUT becomes 102 for the
     * status callback and the content log, and any unlisted code becomes -10028.
     */
    final void handleError(ErrorCode errorCode) {
        new StringBuilder("callBackError:: errorCode = ").append(errorCode);
        stopped = true;
        int failType = 0;
        // An expired link is not reported as a failure, so no status callback, statistic or log
        // entry is written on this branch.
        if (ErrorCode.TASK_ERR_PCS_REQUEST_LINK_EXPIRED == errorCode) {
            refreshLinkAndRetry();
        } else {
            if (errorCode == ErrorCode.TASK_ERR_TIMEOUT) {
                failType = 102;
            } else if (errorCode == ErrorCode.TASK_NOT_EXIST || errorCode == ErrorCode.TASK_ERR_PCS_FILE_NOT_EXIST) {
                failType = 31066;
            } else if (errorCode == ErrorCode.TASK_ERR_PCS_FILE_ILLEGAL) {
                failType = 31390;
            } else if (errorCode == ErrorCode.TASK_ERR_PCS_FILE_INCOMPLETE) {
                failType = 31244;
            } else if (errorCode == ErrorCode.TASK_ERR_DISK_SPACE) {
                failType = 1000;
            } else {
                failType = -10028;
            }
            // The fail code reaches the status callback before the transfer log is finished and
            // the fail statistic is counted.
            if (transmitConfig.getStatusCallback() != null) {
                transmitConfig.getStatusCallback().onStatusChanged(failType);
            }
            if (transmitConfig.isVerbose()) {
                finishTransferLog();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("p2p_download_fail");
            if (null != minosAgent) {
                String transferLocalFileId = transferRecorder.getId(localPath);
                TimedContentLog content = new TimedContentLog();
                content.appendTimedEntry("download_fail");
                content.appendEntry(String.valueOf(failType));
                content.append(fgid);

                // The log id is removed after logging, so a later retry of the same localPath
                // registers a new id.
                minosAgent.log(5, "download", content, transferLocalFileId);
                transferRecorder.removeId(localPath);
            }
        }
    }


    /*
     * Checks the recorded file against the expected md5 and, if it matches, copies it to the download path
     */
    private boolean verifyLocalFile(final TransferDatabaseReader reader, final String previewLocal, final long previewSize, final long previewSortingTime) {
        if (previewSize != previewSortingTime) {
            return false;
        }
        // The cloud record must carry the md5 this task expects; otherwise the local copy is
        // ignored and a normal download follows.
        String pcsMd5 = reader.getCloudFileMd5(remotePath);
        if (!TextUtils.equals(expectedMd5, pcsMd5)) {
            return false;
        }
        String downloadLocalMD5 = null;
        // The recorded md5 comes from the same table that canSkipDownload used to find the local
        // file.
        if (useSecondaryLink) {
            downloadLocalMD5 = reader.getPreviewFileMd5(remotePath);
        } else {
            downloadLocalMD5 = reader.getDownloadTaskMd5(remotePath);
        }
        String previewLocalMD5 = expectedMd5;
        if (TextUtils.equals(previewLocalMD5, downloadLocalMD5)) {
            // copy the recorded local file to the download path
            checkFreeSpace(fileSize);
            final File localFile = new File(localPath);
            if (localFile.exists()) {
                localFile.delete();
            }
            return FileUtils.copyFile(previewLocal, localPath);
        }
        return false;
    }


    /**
     * Places a previously downloaded file at localPath: on the same storage a rename suffices, and
     * across storages the target is cleared and the file is moved.
     */
    private boolean verifyDownloadedFile(final String tempFile) {
        if (TransferFileChecker.isSameStorage(tempFile, localPath)) {
            return FileUtils.renameFileCreatingParents(tempFile, localPath);
        }

        checkFreeSpace(fileSize);
        final File localFile = new File(localPath);
        if (localFile.exists()) {
            localFile.delete();
        }
        return FileUtils.moveFile(tempFile, localPath);
    }


    /**
     * Builds the cookie string for the SDK: "BDUSS=" plus bduss, URL-encoded (for bduss "abc" this
     * gives "BDUSS%3Dabc"), then ";STOKEN=" plus the stoken appended unencoded when one exists.
     */
    private void setP2pCookies() {
        String cookies = "BDUSS=" + bduss;
        // The tree holds no cipher for the SDK's cookie; it is handed over URL-encoded only.
        String bdussEncst = Uri.encode(cookies);
        String STOKEN = AccountUtils.getInstance().getStoken();

        if (!TextUtils.isEmpty(STOKEN)) {
            bdussEncst += (";" + "STOKEN=" + STOKEN);
        }
        // These parameters sit on the P2P singleton, so each newly constructed task overwrites
        // them for every task.
        P2P.getInstance().setParameter(Key.USER_ID, userId);
        P2P.getInstance().setParameter(Key.USER_COOKIE, bdussEncst);

    }

    /**
     * Flags this row as failed for P2P and clears the P2P flag; it runs just before the listener
     * is told P2P is unavailable.
     */
    private void markP2pFailed() {
        ContentValues values = new ContentValues(2);
        values.put("is_p2p_failed", 1);
        values.put("is_p2p_task", 0);
        taskStorage.updateTaskValues(resolver, taskUri, taskId, values);
    }

    /**
     * Stores the fgid and sets the P2P flag on this task's row once the SDK has accepted the task.
     */
    private void markP2pEnabled() {
        ContentValues values = new ContentValues(2);
        values.put("p2p_fgid", fgid);
        values.put("is_p2p_task", 1);
        taskStorage.updateTaskValues(resolver, taskUri, taskId, values);
    }


    /**
     * Finishes the transfer log and writes a pause entry when the stop came from this task's own
     * stopped flag rather than from an error.
     */
    final void onPaused() {
        if (transmitConfig.isVerbose()) finishTransferLog();
        if (null != minosAgent) {
            String transferLocalFileId = transferRecorder.getId(localPath);
            TimedContentLog content = new TimedContentLog();
            content.appendTimedEntry("download_pause");
            content.append(localPath);
            minosAgent.log(2, "download", content, transferLocalFileId);
            transferRecorder.removeId(localPath);
        }
    }

    /**
     * Shared success path for both the skipped download and the SDK completion; the status
     * callback gets null, then the log and statistics are closed.
     */
    private void onFinished() {
        if (transmitConfig.getStatusCallback() != null) {
            transmitConfig.getStatusCallback().onComplete(null);
        }
        if (transmitConfig.isVerbose()) finishTransferLog();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("p2p_download_success");
        if (null != minosAgent) {
            String transferLocalFileId = transferRecorder.getId(localPath);
            TimedContentLog content = new TimedContentLog();
            content.appendTimedEntry("download_success");
            content.append(localPath);
            minosAgent.log(2, "download", content, transferLocalFileId);
            transferRecorder.removeId(localPath);
        }
    }

    // 检查网络与任务状态，不满足下载条件时抛出停止异常
    private void checkConnectivity() throws StopRequestException {
        // Checks the network, the wifi detection setting and the stopped flag in that order; the
        // first check that trips throws with code 102, 101 or 103 and its message from
        // TransferMessages.
        if (!NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
            throw new StopRequestException(102, TransferMessages.getMessage(102));
        }

        if (transmitConfig.isWifiDetectionOn() && UrlReachabilityChecker.isReachable()) {
            throw new StopRequestException(101, TransferMessages.getMessage(101));
        }

        if (isStopped()) {
            throw new StopRequestException(103, TransferMessages.getMessage(103));
        }

    }


    /**
     * Returns true when the file can be served from a local copy without an SDK task. This is only
     * tried when there is no dlinkUrl; any true result comes either from localPath already
     * existing (no md5 expected) or from a successful verify, copy or move.
     */
    private boolean canSkipDownload() {
        if (!TextUtils.isEmpty(dlinkUrl)) {
            return false;
        }
        TransferDatabaseReader reader = new TransferDatabaseReader(bduss);
        // first holds the recorded local path and second the recorded size; null means this file
        // has no record, so the download must run.
        Pair<String, Long> p = useSecondaryLink ? reader.getPreviewLocalFileInfo(remotePath) : reader.getDownloadLocalFileInfo(remotePath);
        if (p != null) {
            boolean isBigFile = FileType.isBigFile(remotePath);
            if (TextUtils.isEmpty(expectedMd5)) {
                // No expected MD5: an existing local file counts as done
                if (!new File(localPath).exists()) {
                    File localFile = new File(p.first);
                    return localFile.exists() && isBigFile && verifyDownloadedFile(p.first);
                }
                return true;
            } else {
                // Get the local file, which has a preview version
                File previewFile = new File(p.first);
                if (previewFile.exists()) {
                    // Big files are moved into place without an md5 check, while other files go
                    // through verifyLocalFile, which compares md5s before copying.
                    return isBigFile ? verifyDownloadedFile(p.first) : verifyLocalFile(reader, p.first, p.second, previewFile.lastModified());
                }
            }
        }
        return false;
    }

    /**
     * Cuts the part after "/file/" up to "?" from dlinkUrl and appends the query after "&". For
     * example, ".../file/abc?x=1" gives "abc&x=1". Null is returned when "/file/" or "?" is
     * missing, or when the segment between them is empty.
     */
    private String buildP2pPath() {
        String p2pServerPath = null;
        if (!TextUtils.isEmpty(dlinkUrl)) {
            int startIndex = dlinkUrl.indexOf("/file/");
            if(startIndex == -1){
                return null;
            }
            final int entIndex = dlinkUrl.indexOf("?", startIndex);
            // entIndex - 6 > startIndex holds only when at least one character lies between
            // "/file/" and "?".
            if (entIndex != -1 && entIndex - "/file/".length() > startIndex) {
                p2pServerPath = dlinkUrl.substring(startIndex + "/file/".length(), entIndex);
                String query = dlinkUrl.substring(entIndex +1);
                if(!TextUtils.isEmpty(query)){
                    p2pServerPath += "&"+query;
                }
            }
        }

        return p2pServerPath;
    }


    /**
     * Sets stopped before asking the SDK to stop, so code that checks the flag (checkConnectivity,
     * transmit's catch blocks) treats the stop as requested, not as an error.
     */
    private void stopP2pTask() {
        new StringBuilder("set transmitter pauseP2PTask mTaskId:").append(taskId);
        stopped = true;
        P2P.getInstance().controlTask(fgid, Operation.STOP);
    }


    /**
     * Refetches the dlink when a processor exists and runs transmit again from the start; a
     * StopRequestException from the refetch is reported as an unresolved error.
     */
    private void refreshLinkAndRetry() {
        try {
            if (null != linkExpireProcessor) {
                dlinkUrl = linkExpireProcessor.fetchDlink();
            }
            transmit(null);
        } catch (StopRequestException e) {
            handleError(ErrorCode.UNRESOLVED_ERROR);
        }
    }

    @Override
    protected void ensureParentDirectory() {
        // Creates any missing parent directories of localPath.
        final File localFile = new File(localPath);
        final File localParent = localFile.getParentFile();
        if (localParent != null && !localParent.exists()) {
            localParent.mkdirs();
        }
    }

    @Override
    protected void updateOffset(final long offset, final long total) {
        // The second argument is stored as flushMillis only when non-negative; the status callback
        // receives it unchanged as its second parameter.
        this.offsetSize = offset;
        // total is the rate; a negative one leaves the previous rate unchanged.
        if (total >= 0) {
            this.flushMillis = total;
        }
        // The speed report is sent once: logGenerator is cleared after the first positive average,
        // so later updates skip this block.
        if (null != logGenerator && transferLog.checkSpeedLimit(offsetSize)) {
            instantSpeed = transferLog.getSpeedLimitedAverage();
            if (instantSpeed > 0) {
                reportLog(logGenerator, transferLog);
                logGenerator = null;
            }
        }
        if (null != transmitConfig && null != transmitConfig.getStatusCallback()) {
            // A status callback that answers 0 or less asks this task to pause, which stops the
            // SDK task.
            if (transmitConfig.getStatusCallback().updateProgress(offsetSize, total) <= 0) {
                pause();
            }
        }
    }

    @Override
    protected void onRetry(Retry retry) {
        //do nothing
    }


    @Override
    protected void transmit(final TransmitBlock block) {
        try {
            if (canSkipDownload()) {
                //删除临时文件
                FileUtils.deleteFile(FileUtils.getParentPath(localPath) + "/" + FileUtils.getFileName(remotePath) + P2P.getInstance().getTempFileAppendix());
                onFinished();
                return;
            }
            String p2pServerPath = null;
            UrlLocator urlLocator = null;
            // With a dlink, the SDK gets the path derived from the URL, or the whole dlinkUrl when
            // no path can be derived; without one, it gets remotePath. Both branches locate first,
            // and checkResult can throw StopRequestException.
            if (!TextUtils.isEmpty(dlinkUrl)) {
                urlLocator = new UrlLocator(dlinkUrl, useSecondaryLink, bduss, userId);
                urlLocator.locate();
                urlLocator.checkResult();
                p2pServerPath = buildP2pPath();
                if (TextUtils.isEmpty(p2pServerPath)) {
                    p2pServerPath = dlinkUrl;
                }
            } else {
                p2pServerPath = remotePath;
                urlLocator = new UrlLocator(remotePath, useSecondaryLink, bduss, userId);
                urlLocator.locate();
                urlLocator.checkResult();
            }
            long locateTime = 0;
            if (transferLog != null) {
                locateTime = urlLocator.getLocateTime();
                transferLog.setLocateTime(locateTime);
            }
            String localPathForP2p =  FileUtils.getParentPath(localPath);
            String fileName = FileUtils.getFileName(remotePath);
            new StringBuilder("fgid:").append(fgid).append(", localPath:").append(localPathForP2p).append(" ,p2pServerPath:").append(p2pServerPath).append(" ,fileName:").append(fileName);
            startTime = System.currentTimeMillis();
            // The last argument tells the SDK whether a dlink was used. Creation is reported later
            // through onError, which starts the task on success.
            P2P.getInstance().createP2SPTask(fgid, fileSize, localPathForP2p, p2pServerPath, fileName, !TextUtils.isEmpty(dlinkUrl));

            // Only one watcher is kept per task; a retry interrupts the previous one before
            // replacing it.
            if(null != speedWatcher) {
                speedWatcher.interrupt();
                speedWatcher = null;
            }
            speedWatcher = new P2PSpeedWatcher(this);
            if (null != minosAgent) {
                String transferLocalFileId = transferRecorder.getId(localPath);
                TimedContentLog content = new TimedContentLog();
                content.appendTimedEntry("locatedownload");
                content.appendEntry(TextUtils.isEmpty(dlinkUrl) ? remotePath : fileName);
                content.appendEntry(localPath);
                content.appendEntry(fgid);
                content.appendEntry(String.valueOf(locateTime));
                content.append("download_p2p");
                minosAgent.log(2, "download", content, transferLocalFileId);
            }

        } catch (StopRequestException e) {
            // StopRequestException 只代表停止，不做重试判断
            new StringBuilder("StopRequestException =").append(e.getMessage());
            // A stop requested through pause or cancel is logged as a pause; any other stop halts
            // the SDK task and is reported as a timeout.
            if (stopped) {
                onPaused();
            } else {
                if (NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
                    new StringBuilder("e.mFinalStatus:").append(e.errorCode);
                }
                P2P.getInstance().controlTask(fgid, Operation.STOP);
                //p2p 默认按网络波动处理
                handleError(ErrorCode.TASK_ERR_TIMEOUT);
            }
        } catch (SecurityException e) {
            new StringBuilder("SecurityException =").append(e.getMessage());
            if (stopped) {
                onPaused();
            } else {
                handleError(ErrorCode.UNRESOLVED_ERROR);
            }
        }
    }

    @Override
    public void onStart(String fgid) {
        handleError(ErrorCode.UNRESOLVED_ERROR);
    }

    /**
     * P2p 任务创建回调
     * @param fgid
     * @param errorCode
     */
    @Override
    public void onError(String fgid, ErrorCode errorCode) {
        // Handles the SDK's answer to createP2SPTask, as the doc comment states.
        new StringBuilder("onCreate:").append(fgid).append(",").append(errorCode);
        // A task that already exists in the SDK is treated like a new one: it is flagged in the
        // database and started.
        if (errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.TASK_ERR_ALREADY_EXIST) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("use_p2p_download_times");
            markP2pEnabled();
            P2P.getInstance().controlTask(this.fgid, Operation.START);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("no_use_p2p_download_times");
            // Disk-space and filesystem errors end the task here; any other failure flags the row
            // and hands the task back to the listener, which can fall back to another downloader.
            if( ErrorCode.TASK_ERR_DISK_SPACE == errorCode){
                handleError(ErrorCode.TASK_ERR_DISK_SPACE);
            }else if(ErrorCode.TASK_ERR_FILESYSTEM_INCAPABLE == errorCode){
                handleError(ErrorCode.UNRESOLVED_ERROR);
            }else{
                markP2pFailed();
                taskListener.onP2PUnavailable(taskId);
            }

        }
    }



    @Override
    public void onComplete(String fgid, TaskInfo taskInfo, ErrorCode errorCode) {
        if (errorCode != ErrorCode.SUCCESS) {
            handleError(errorCode);
        } else {
            // Total speed adds the HTTP and P2P rates, e.g. 300 + 200 = 500; a snapshot with total
            // 0 updates neither progress nor the start cost.
            long speed = taskInfo.httpDownloadSpeed + taskInfo.p2pDownloadSpeed;
            new StringBuilder("p2pDownloadSpeed:").append(taskInfo.p2pDownloadSpeed).append(",info.httpDownloadSpeed:").append(taskInfo.httpDownloadSpeed).append(",p2pDownloadedSize:").append(taskInfo.p2pDownloadedSize).append(",downloadedSize:").append(taskInfo.downloadedSize).append(",downloadCompleted:").append(taskInfo.downloadComplete);
            if (speed > 0 && startTime > 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("p2p_start_cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                transferLog.setEndTime(taskInfo.downloadedSize);
                transferLog.setStartTime(System.currentTimeMillis());
                startTime = 0;
            }
            if (transferLog != null) {
                transferLog.setCurrentRate(speed);
            }
            if (speed > 0) {
                updateOffset(taskInfo.downloadedSize,speed);
            }
            // downloadComplete is set on the same snapshot path, after progress is updated.
            if (taskInfo.downloadComplete) {
                downloadCompleted = true;
                onFinished();
            }
        }
    }

    //主动删除任务，由调用方决定是否删除文件
    @Override
    public void cancel(boolean removeFile){
        pendingOperation = removeFile ? Operation.DELETE_TASK_AND_FILES : Operation.DELETE;
        if (null != linkExpireProcessor) {
            linkExpireProcessor.invalidate();
        }
        stopP2pTask();
    }



    /**
     * P2p 任务开始回调
     *
     * @param errorCode
     */
    @Override
    public void onCancel(String fgid, ErrorCode errorCode) {
        new StringBuilder("onStart:").append(fgid).append(",").append(errorCode);
        if (errorCode == ErrorCode.SUCCESS) {
            try {
                checkConnectivity();
                if (null != speedWatcher) {
                        stopped = false;
                        speedWatcher.start();
                }

                if (null != minosAgent) {
                    String transferLocalFileId = transferRecorder.getId(localPath);
                    TimedContentLog content = new TimedContentLog();
                    content.appendTimedEntry("start");
                    content.appendEntry(localPath);
                    content.append(this.fgid);
                    minosAgent.log(2, "download", content, transferLocalFileId);
                }
            } catch (StopRequestException e) {
                // StopRequestException 只代表停止，不做重试判断
                new StringBuilder("StopRequestException =").append(e.getMessage());
                new StringBuilder("ConnectivityState.isConnected(BaseApplication.getInstance():").append(NetWorkUtils.isConnected(BaseApplication.getAppContext()));
                if (NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
                    new StringBuilder("e.mFinalStatus:").append(e.errorCode);
                }
                //人为控制停止下载
                P2P.getInstance().controlTask(this.fgid, Operation.STOP);
                handleError(ErrorCode.TASK_ERR_TIMEOUT);
            }
        } else {
            handleError(errorCode);
        }
    }

    //主动暂停任务的回调
    @Override
    public void onPause(String fgid, ErrorCode errorCode) {
        new StringBuilder("onStop:").append(fgid).append(",").append(errorCode);
        // A queued operation is sent only when its code is greater than SUCCESS's code, and it is
        // cleared after sending, so it runs at most once; the listener is told about every stop.
        if (pendingOperation != null && pendingOperation.code > ErrorCode.SUCCESS.code) {
            P2P.getInstance().controlTask(this.fgid, pendingOperation);
            pendingOperation = null;
        }
        taskListener.onP2PStopped(this.fgid);
    }

    public String getFgid() {
        return fgid;
    }

    @Override
    public void onResume(String fgid, ErrorCode errorCode) {
        new StringBuilder("onPause:").append(fgid).append(",").append(errorCode);
        stopped = true;
    }

    @Override
    public void onDelete(String fgid, ErrorCode errorCode) {
        new StringBuilder("onDeleteTaskWitoncrhoutFiles:").append(fgid).append(",").append(errorCode);
    }

    @Override
    public void onRetry(String fgid, ErrorCode errorCode) {
        new StringBuilder("onDeleteTaskAndFiles:").append(fgid).append(",").append(errorCode);
    }

    //停止P2p的下载任务
    @Override
    public void pause(){
        stopP2pTask();
    }

}
