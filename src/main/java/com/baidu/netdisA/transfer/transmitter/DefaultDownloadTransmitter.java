/*
 * Downloads one direct link into localPath and reports progress and the outcome to the status
 * callback. transmit keeps calling download until it returns or a StopRequestException ends it,
 * handing each Retry to onRetry in between. download streams into the temporary file through copy
 * and, once the byte count is right, calls finish to rename it over the target. The temporary file
 * and the record file are kept between runs so that a later run can resume, and updateSize writes
 * a changed length back to the task row.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a direct link into localPath. The bytes go to a temporary file beside it; a record
 * file keeps the link and the size, so a later start with the same link asks only for the missing
 * range (Range: bytes=n-). The finished file replaces the target.
 */
public class DefaultDownloadTransmitter extends Transmitter {

    /**
     * The temporary file is localPath plus ".tmp" and the record file is localPath plus ".cfg", so
     * both sit next to the target.
     */
    static final String TEMP_SUFFIX = ".tmp";

    static final String RECORD_SUFFIX = ".cfg";

    private static final String KEY_URL = "download_url";

    private static final String KEY_SIZE = "download_size";

    /**
     * Codes for the status callback: network lost (the task waits again), local file not
     * writable, not enough space.
     */
    private static final int ERROR_NETWORK = 102;

    private static final int ERROR_LOCAL_FILE = 1001;

    private static final int ERROR_NO_SPACE = 1000;

    private static final long REPORT_INTERVAL_MILLIS = 500;

    /**
     * The same limit applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    protected final String url;

    protected final String localPath;

    protected long fileSize;

    protected final ContentResolver resolver;

    protected final Uri uri;

    public DefaultDownloadTransmitter(int taskId, String url, String localPath, long fileSize,
            TransmitConfig config, ContentResolver resolver, Uri uri) {
        super(taskId, config);
        this.url = url;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    protected void transmit(TransmitBlock block) {
        IStatusCallback callback = transmitConfig == null ? null : transmitConfig.getStatusCallback();
        try {
            // The only ways out of this loop are download returning normally or a
            // StopRequestException thrown by the code inside the try. Every Retry is handed to
            // onRetry, and then the download is attempted again from the beginning.
            while (true) {
                try {
                    download();
                    break;
                } catch (Retry e) {
                    onRetry(e);
                }
            }
        } catch (StopRequestException e) {
            // A pause keeps the temporary file and its record for the next start.
            if (!stopped && callback != null) {
                // When the stop was requested (stopped is set), the callback is not told anything,
                // so only failures reach onStatusChanged.
                callback.onStatusChanged(e.errorCode);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(localPath);
        }
    }

    private void download() throws Retry, StopRequestException {
        final File temp = new File(localPath + TEMP_SUFFIX);
        final RecordEditor record = new RecordEditor(localPath + RECORD_SUFFIX);
        // The resume point is simply the current length of the temporary file. For example, 4096
        // bytes on disk leads to a request of "bytes=4096-".
        long start = temp.length();
        boolean resumable = transmitConfig == null || transmitConfig.isResumable();
        // Bytes already on disk are kept only if resuming is allowed and the record names the same
        // link and the same size. With no config at all, resuming is allowed.
        if (start > 0 && (!resumable || !url.equals(record.getString(KEY_URL))
                || record.getLong(KEY_SIZE, -1L) != fileSize)) {
            // another link or size: what lies there belongs to another file
            temp.delete();
            start = 0;
        }
        if (temp.getParentFile() != null && !temp.getParentFile().exists()) {
            temp.getParentFile().mkdirs();
        }
        // The link and size are recorded before any request is made, so a run that is cut off
        // later can be matched against them on the next start.
        record.put(KEY_URL, url).put(KEY_SIZE, fileSize).apply();
        checkStop();
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // A 416 answer to a range that starts exactly at fileSize means the temporary file is
            // already complete, so it is finished without reading anything.
            if (code == 416 && start > 0 && start == fileSize) {
                offsetSize = start;
                finish(temp, record);
                return;
            }
            // Any code other than 200 or 206 ends this attempt: 500 and above is retried, and
            // everything else stops the task with that code.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                if (code >= 500) {
                    throw new Retry(code, "server error " + code);
                }
                throw new StopRequestException(code, TransferMessages.getMessage(code));
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // the server sent the whole file: start over
                start = 0;
                // getContentLength returns -1 when the length is unknown, so only a positive
                // length that differs from fileSize replaces it, in both the task row and the
                // record.
                long length = connection.getContentLength();
                if (length > 0 && length != fileSize) {
                    updateSize(length);
                    record.put(KEY_SIZE, fileSize).apply();
                }
            }
            // Only the bytes still missing are checked, fileSize minus start. When fileSize is 0
            // or less, the space check is skipped.
            if (fileSize > 0 && !hasSpaceFor(temp, fileSize - start)) {
                throw new StopRequestException(ERROR_NO_SPACE, TransferMessages.getMessage(ERROR_NO_SPACE));
            }
            try {
                raf = new RandomAccessFile(temp, "rw");
                // Truncating to start drops anything beyond the resume point. After a 200 answer
                // this empties the file, because start is then 0.
                raf.setLength(start);
                raf.seek(start);
            } catch (IOException e) {
                throw new StopRequestException(ERROR_LOCAL_FILE, TransferMessages.getMessage(ERROR_LOCAL_FILE), e);
            }
            offsetSize = start;
            copy(connection.getInputStream(), raf);
        } catch (IOException e) {
            // Connection and read failures, including those thrown from copy, become a retry with
            // ERROR_NETWORK. The resume logic then continues from the bytes that were written.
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
        // A stream that ended early leaves fewer bytes than fileSize. The retry that follows sends
        // a Range request from the new temporary length.
        if (fileSize > 0 && temp.length() != fileSize) {
            throw new Retry(ERROR_NETWORK, "incomplete " + temp.length() + "/" + fileSize);
        }
        finish(temp, record);
    }

    private void copy(InputStream in, RandomAccessFile raf) throws IOException, StopRequestException {
        // Progress is reported roughly every 500 ms. For example, 327680 bytes in a 640 ms window
        // gives a rate of 327680*1000/640 = 512000 bytes per second.
        byte[] buffer = new byte[16 * 1024];
        long windowBytes = 0;
        long windowStart = System.currentTimeMillis();
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                checkStop();
                raf.write(buffer, 0, read);
                windowBytes += read;
                // downloadedBytes counts what this run received, while the window only collects
                // what has not yet been reported through updateOffset.
                downloadedBytes += read;
                long now = System.currentTimeMillis();
                if (now - windowStart >= REPORT_INTERVAL_MILLIS) {
                    long rate = windowBytes * 1000 / Math.max(1, now - windowStart);
                    elapsedTime += now - windowStart;
                    updateOffset(windowBytes, rate);
                    windowBytes = 0;
                    windowStart = now;
                }
            }
        } finally {
            in.close();
        }
        // Whatever is left in the last window is reported with rate -1, and its time is still
        // added to elapsedTime.
        if (windowBytes > 0) {
            elapsedTime += System.currentTimeMillis() - windowStart;
            updateOffset(windowBytes, -1);
        }
        checkStop();
    }

    /**
     * An answer of zero or less (the task's row is no longer running: a cancel) stops the download,
     * as in BaseTransmitTask.
     */
    @Override
    protected void onProgressAnswer(int answer) {
        if (answer <= 0) {
            requestStop();
        }
    }

    private void finish(File temp, RecordEditor record) throws StopRequestException {
        // The existing target is removed first so the rename can put the temporary file in its
        // place. If the rename fails, the task stops with ERROR_LOCAL_FILE.
        record.remove(KEY_URL).remove(KEY_SIZE);
        File target = new File(localPath);
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new StopRequestException(ERROR_LOCAL_FILE, TransferMessages.getMessage(ERROR_LOCAL_FILE));
        }
        // The record file is deleted once the target is in place, so a later task at this path
        // starts fresh.
        new File(localPath + RECORD_SUFFIX).delete();
        // When fileSize is not known (0 or less), the final offset is taken from the length of the
        // renamed file.
        offsetSize = fileSize > 0 ? fileSize : target.length();
    }

    private boolean hasSpaceFor(File temp, long bytes) {
        File dir = temp.getAbsoluteFile().getParentFile();
        // The check passes when there is no parent directory, or when the directory reports 0 or
        // less usable space. So only a positive figure smaller than the bytes still needed stops
        // the download.
        return dir == null || dir.getUsableSpace() <= 0 || dir.getUsableSpace() >= bytes;
    }

    /**
     * The server's length wins over the size the task was made with; it is written to the task row.
     */
    private void updateSize(long length) {
        fileSize = length;
        if (resolver != null && uri != null) {
            ContentValues values = new ContentValues(1);
            values.put("size", length);
            // Only the row whose _id equals this transmitter's taskId is updated.
            resolver.update(uri, values, "_id=?", new String[]{String.valueOf(taskId)});
        }
    }
}
