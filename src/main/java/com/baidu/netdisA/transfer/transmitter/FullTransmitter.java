/*
 * Downloads one cloud file into its destination path and writes a transfer log along the way.
 * transmit first tries copyLocalCopy, which reuses an unchanged earlier download with the same
 * md5. If that does not apply, it calls download repeatedly; each attempt gets addresses from
 * locateDownloadUrls when none are held, picks one with selectUrl, and streams into the temporary
 * file while a record file allows resuming. A Retry with ERROR_LINK_EXPIRED clears the located
 * addresses through refreshDlink, so the next attempt locates them again. Subclasses supply the
 * addresses, the earlier local copy and its md5 by overriding the protected hooks.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.log.transfer.TransferFieldKey;
import com.baidu.netdisA.log.transfer.TransferLog;
import com.baidu.netdisA.log.transfer.TypedFileTransferLog;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisA.transfer.transmitter.locate.UrlLocator;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads a whole cloud file: finds its download addresses (locateDownloadUrls), then fetches
 * it from the best one into a temporary file, trying the next address when one fails. A record
 * beside the file keeps the server path and size, so a later start asks only for the missing
 * range. When the same content already lies on the device (getLocalFileInfo / getFileMd5), it
 * is copied instead.
 */
public class FullTransmitter extends BaseTransmitTask {

    /**
     * The temporary and record files are the destination path plus ".tmp" and ".cfg".
     */
    static final String TEMP_SUFFIX = ".tmp";

    static final String RECORD_SUFFIX = ".cfg";

    private static final String KEY_SOURCE = "download_source";

    private static final String KEY_SIZE = "download_size";

    private static final int ERROR_NETWORK = 102;

    private static final int ERROR_LOCAL_FILE = 1001;

    /**
     * The address answered 403: the link has expired and has to be fetched again.
     */
    private static final int ERROR_LINK_EXPIRED = 403;

    private static final long REPORT_INTERVAL_MILLIS = 500;

    private static final int TIMEOUT_MILLIS = 30000;

    protected final String serverPath;

    /**
     * The whole file as one block: its addresses, target and temporary path, size and progress.
     */
    protected final TransmitBlock fileInfo;

    protected final String fileMd5;

    /**
     * The token is sent as the BDUSS cookie on every download request when it is not empty.
     */
    protected final String authToken;

    protected final String authUid;

    protected UrlLocator urlLocator;

    public FullTransmitter(int taskId, String serverPath, String localPath, long size, TransmitConfig config,
            String fileMd5, String bduss, String sourceKey) {
        super(taskId, config);
        this.serverPath = serverPath;
        this.fileMd5 = fileMd5;
        this.authToken = bduss;
        // The uid always comes from the signed-in account, whichever token was passed in.
        this.authUid = AccountUtils.getInstance().getUid();
        fileInfo = new TransmitBlock();
        fileInfo.destinationPath = localPath;
        fileInfo.tempDestinationPath = localPath + TEMP_SUFFIX;
        fileInfo.fileSize = size;
        // endPosition starts at the full size because the whole file is treated as one block.
        fileInfo.endPosition = size;
        transferLog = new TypedFileTransferLog(sourceKey, TransferFieldKey.FileTypeKey.DownloadType.Normal);
        transferLog.setUploadType(TransferLog.LogUploadType.FILE);
        transferLog.setLocalPath(localPath);
        transferLog.setFileSize(size);
        if (config != null && config.getTransferCalculator() != null) {
            transferLog.setCalculable(config.getTransferCalculator());
        }
    }

    /**
     * For a file known by a link only (see ExpiringDlinkTask); the signed-in account is used.
     */
    public FullTransmitter(int taskId, String localPath, long size, TransmitConfig config, String bduss,
            String sourceKey) {
        // Both serverPath and fileMd5 are null here. An empty md5 makes copyLocalCopy return
        // false, and download records the destination path as its source key instead of the server
        // path.
        this(taskId, null, localPath, size, config, null, bduss, sourceKey);
    }

    /**
     * The download addresses of the file, best first. By default the server path is located.
     */
    protected List<LocateDownloadUrls> locateDownloadUrls() {
        // Addresses are located once and cached in urlLocator. Later calls reuse them until
        // refreshDlink clears it.
        if (urlLocator == null) {
            urlLocator = new UrlLocator(serverPath, false, authToken, authUid);
            urlLocator.locate();
        }
        // The locate time is written to the log on every call, whether the lookup was new or
        // cached.
        transferLog.setLocateTime(urlLocator.getLocateTime());
        return urlLocator.getUrls();
    }

    /**
     * Where an earlier download of the same server file lies and its recorded modification time;
     * null if none is known.
     */
    protected Pair<String, Long> getLocalFileInfo() {
        // In this class no earlier copy is known, so copyLocalCopy returns false and the file is
        // downloaded.
        return null;
    }

    /**
     * The md5 of the earlier download getLocalFileInfo names; null if none is known.
     */
    protected String getFileMd5() {
        return null;
    }

    /**
     * Forgets the located addresses so the next attempt locates again (an expired link).
     */
    protected void refreshDlink() throws StopRequestException {
        urlLocator = null;
        // Clearing the block's addresses as well makes the next download call locate again,
        // instead of using the old list.
        fileInfo.setUrls(null);
    }

    /**
     * Called once when the transfer ends without success; notifyUser is false for a pause or
     * cancel.
     */
    public void onStopped(boolean notifyUser) {
        // notifyUser is not used here; this only closes the transfer log.
        finishTransferLog();
    }

    @Override
    protected void ensureParentDirectory() {
        File parent = new File(fileInfo.destinationPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    @Override
    protected void transmit(TransmitBlock block) {
        IStatusCallback callback = transmitConfig == null ? null : transmitConfig.getStatusCallback();
        transferLog.setStartTime(System.currentTimeMillis());
        try {
            // A successful local copy skips the network entirely, and then success is logged just
            // as it is for a download.
            if (!copyLocalCopy()) {
                while (true) {
                    try {
                        download();
                        break;
                    } catch (Retry e) {
                        // Only an expired link throws away the located addresses; other retry
                        // codes keep the current list.
                        if (e.errorCode == ERROR_LINK_EXPIRED) {
                            refreshDlink();
                        }
                        onRetry(e);
                    }
                }
            }
        } catch (StopRequestException e) {
            // notifyUser is true only when the stop came from a failure and was not requested.
            onStopped(!stopped);
            if (!stopped && callback != null) {
                callback.onStatusChanged(e.errorCode);
            }
            return;
        }
        transferLog.setIsSuccess(1);
        finishTransferLog();
        if (callback != null) {
            callback.onComplete(fileInfo.destinationPath);
        }
    }

    /**
     * Copies an unchanged earlier download of the same content; false when there is none.
     */
    private boolean copyLocalCopy() {
        Pair<String, Long> local = getLocalFileInfo();
        // Reuse requires a known earlier path, a non-empty md5 for this file and the same md5 for
        // the earlier download.
        if (local == null || TextUtils.isEmpty(local.first) || TextUtils.isEmpty(fileMd5)
                || !fileMd5.equals(getFileMd5())) {
            return false;
        }
        File source = new File(local.first);
        // The earlier file must still be a regular file with exactly the recorded modification
        // time; otherwise its content may have changed.
        if (!source.isFile() || source.lastModified() != local.second) {
            return false;
        }
        // When the earlier copy already is the destination, nothing is copied and the progress is
        // set straight to its length.
        if (source.getAbsolutePath().equals(new File(fileInfo.destinationPath).getAbsolutePath())) {
            offsetSize = source.length();
            return true;
        }
        if (!FileUtils.copyFile(source.getAbsolutePath(), fileInfo.destinationPath)) {
            return false;
        }
        // Progress is reset to 0 and the whole length is reported as one update with rate -1, the
        // same way as the tail of copy.
        offsetSize = 0;
        updateOffset(source.length(), -1);
        return true;
    }

    private void download() throws Retry, StopRequestException {
        checkStop();
        // Addresses are located only when the block holds none, for example on the first attempt
        // or after refreshDlink.
        if (fileInfo.urls == null || fileInfo.urls.isEmpty()) {
            fileInfo.setUrls(locateDownloadUrls());
        }
        LocateDownloadUrls address = fileInfo.selectUrl(true);
        if (address == null) {
            // the server's reason (e.g. the file is gone) when the locate gave one
            int code = urlLocator != null && urlLocator.getErrorCode() != 0 ? urlLocator.getErrorCode()
                    : UrlLocator.ERROR_NO_URL;
            throw new StopRequestException(code, TransferMessages.getMessage(code));
        }
        final File temp = new File(fileInfo.tempDestinationPath);
        final RecordEditor record = new RecordEditor(fileInfo.destinationPath + RECORD_SUFFIX);
        // The record is keyed on the server path, or on the destination path when the file is
        // known by a link only.
        final String source = serverPath != null ? serverPath : fileInfo.destinationPath;
        long start = temp.length();
        boolean resumable = transmitConfig == null || transmitConfig.isResumable();
        // As in DefaultDownloadTransmitter, bytes on disk survive only if resuming is allowed and
        // the record matches both the source and the size.
        if (start > 0 && (!resumable || !source.equals(record.getString(KEY_SOURCE))
                || record.getLong(KEY_SIZE, -1L) != fileInfo.fileSize)) {
            temp.delete();
            start = 0;
        }
        record.put(KEY_SOURCE, source).put(KEY_SIZE, fileInfo.fileSize).apply();
        transferLog.setEndTime(start);
        transferLog.setRequestUrl(address.url);
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        try {
            connection = (HttpURLConnection) new URL(address.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            if (!TextUtils.isEmpty(authToken)) {
                connection.setRequestProperty("Cookie", "BDUSS=" + authToken);
            }
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            transferLog.setHttpCode(code);
            // The temporary file already holds exactly fileSize bytes, so the server has nothing
            // left to send and the file is finished as it is.
            if (code == 416 && start > 0 && start == fileInfo.fileSize) {
                offsetSize = start;
                finish(temp);
                return;
            }
            if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                // This code makes transmit call refreshDlink before onRetry.
                throw new Retry(ERROR_LINK_EXPIRED, "link expired");
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // the next address is tried
                throw new Retry(code, "http " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 answer means the Range header was ignored, so the file is written from
                // byte 0 again and truncated first.
                start = 0;
            }
            try {
                raf = new RandomAccessFile(temp, "rw");
                raf.setLength(start);
                raf.seek(start);
            } catch (IOException e) {
                throw new StopRequestException(ERROR_LOCAL_FILE, TransferMessages.getMessage(ERROR_LOCAL_FILE), e);
            }
            offsetSize = start;
            // The block's start position follows the offset this attempt resumes from.
            fileInfo.startPosition = start;
            copy(connection.getInputStream(), raf);
        } catch (IOException e) {
            // Network and read failures are retried with ERROR_NETWORK, from wherever the
            // temporary file has reached by then.
            throw new Retry(ERROR_NETWORK, e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A short file means the stream ended early. The retry resumes from its current length.
        if (fileInfo.fileSize > 0 && temp.length() != fileInfo.fileSize) {
            throw new Retry(ERROR_NETWORK, "incomplete " + temp.length() + "/" + fileInfo.fileSize);
        }
        finish(temp);
    }

    private void copy(InputStream in, RandomAccessFile raf) throws IOException, StopRequestException {
        byte[] buffer = new byte[16 * 1024];
        long windowBytes = 0;
        long windowStart = System.currentTimeMillis();
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                checkStop();
                raf.write(buffer, 0, read);
                windowBytes += read;
                downloadedBytes += read;
                long now = System.currentTimeMillis();
                if (now - windowStart >= REPORT_INTERVAL_MILLIS) {
                    long rate = windowBytes * 1000 / Math.max(1, now - windowStart);
                    elapsedTime += now - windowStart;
                    updateOffset(windowBytes, rate);
                    // The block's completeSize is kept equal to the reported offset after each
                    // report.
                    fileInfo.completeSize = offsetSize;
                    windowBytes = 0;
                    windowStart = now;
                }
            }
        } finally {
            in.close();
        }
        if (windowBytes > 0) {
            elapsedTime += System.currentTimeMillis() - windowStart;
            updateOffset(windowBytes, -1);
            fileInfo.completeSize = offsetSize;
        }
        // A stop that arrives after the last chunk still ends the attempt with code 103. finish is
        // then never reached, and the temporary file stays for a later start.
        if (stopped) {
            throw new StopRequestException(103, TransferMessages.getMessage(103));
        }
    }

    private void finish(File temp) throws StopRequestException {
        File target = new File(fileInfo.destinationPath);
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new StopRequestException(ERROR_LOCAL_FILE, TransferMessages.getMessage(ERROR_LOCAL_FILE));
        }
        // Deleting the record after the rename means a later download to this path cannot resume
        // from stale data.
        new File(fileInfo.destinationPath + RECORD_SUFFIX).delete();
    }
}
