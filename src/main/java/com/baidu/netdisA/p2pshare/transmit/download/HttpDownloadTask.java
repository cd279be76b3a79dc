/*
 * Downloads a single file from a nearby device over HTTP with byte-range requests, resuming from
 * the stored transmitted size. download runs on the caller's thread: it starts a RangeDownloader
 * thread for each slot in segments, then waitForSegments polls once a second, reporting speed and
 * saving progress, until every downloader has finished or the task is cancelled. Downloader
 * threads add bytes through the synchronized addTransmitted and call stopThread when they end,
 * which interrupts the poll's sleep. finishTransmit then sets the final state.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.p2pshare.cert.CertCipher;
import com.baidu.netdisA.p2pshare.ui.TransferSpeedReporter;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class HttpDownloadTask extends TransmitTask {


    protected long segmentSize;

    protected RangeDownloader[] segments;

    protected String eTag;
    protected Thread transmitThread;

    protected int segmentCount;

    public HttpDownloadTask(Context context) {
        super(context);
        // Must come before the TransferDao is built because subclasses override it to choose the
        // DAO type; note it runs before subclass field initializers.
        initSegmentCount();
        database = new TransferDao(segmentCount);
        // One slot whatever segmentCount is, so a single downloader covers the whole file.
        segments = new RangeDownloader[1];
    }

    @Override
    protected String buildUrl(String relativePath) {
        // Base adds the device host, then the extra info parameter is appended.
        return buildExtraUrl(super.buildUrl(relativePath));
    }

    protected void initSegmentCount() {
        segmentCount = 1;
    }

   @Override
    protected void loadFromCursor(Cursor mCursor) {
        super.loadFromCursor(mCursor);

        progressNotifier = new TransferSpeedReporter(context, taskId, database);
        url = buildUrl(url);
        localFile = new File(localPath);
        // Ceiling division, e.g. totalSize 10 with one slot gives 10, and with three slots would
        // give 4.
        segmentSize = totalSize % segments.length == 0 ? totalSize / segments.length : totalSize / segments.length + 1;
    }

    protected void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    protected String buildExtraUrl(String relativePath) {
        new StringBuilder("extra befor ").append(extraInfo);
        String encryptExtra = CertCipher.encrypt(extraInfo);
        return new UrlBuilder(relativePath).withExtra(encryptExtra).build();
    }

    @Override
    protected void reportFailure() {
        NetdiskStatisticsLog.logEvent("MTJ_6_2_0_005_1", String.valueOf(errorCode));
    }

    /**
     * Called by RangeDownloader when the server answers 200 instead of 206, so counting restarts
     * from byte 0.
     */
    public void reset() {
        transmittedSize = 0;
        lastTransmitted = 0;
    }

    /**
     * Does nothing here; DataLineTransmitTask overrides it to save the value.
     */
    public void setETag(String etag) {

    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long download() {
        new StringBuilder("transmit url").append(url);
        if (!checkPreconditions()) {
            return transmittedSize;
        }
        lastTransmitted = transmittedSize;
        // State 1 is written before any downloader starts.
        setState(1);
        // Kept so stopThread can interrupt this thread's sleep in waitForSegments.
        transmitThread = Thread.currentThread();
        try {
            if (totalSize == 0) {
                // For an empty file no downloader starts, since transmittedSize equals totalSize,
                // so the file is created here and the wait ends in state 4.
                localFile.createNewFile();
            }
            URL downloadUrl = new URL(url);
            for (int i = 0; i < segments.length; i++) {
                // Slots stay null when the download is already complete, so the wait loop ends
                // after one pass.
                if (transmittedSize < totalSize) {
                    segments[i] = new RangeDownloader(this, downloadUrl, localFile, segmentSize, transmittedSize, (i + 1));
                    startThread(segments[i]);
                } else {
                    segments[i] = null;
                }
            }
            waitForSegments();
        } catch (IOException e) {
            e.toString();
            // An IOException from file creation or a malformed URL fails the task without reaching
            // finishTransmit.
            setState(3);
        }
        return transmittedSize;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Each downloader stops after its current read; the wait loop also exits because cancelled
        // is set.
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null) {
                segments[i].pause();
            }
        }
    }

    public void stopThread() {
        // Cuts short the sleep in waitForSegments; the InterruptedException is ignored and the
        // loop re-checks.
        transmitThread.interrupt();
    }

    public void waitForSegments() {
        boolean working = true;
        // Runs at least one pass, and reports after the check, so the final byte count is saved on
        // the last pass.
        while (working && !cancelled) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            working = false;
            for (int i = 0; i < segments.length; i++) {
                if (segments[i] != null && !segments[i].isFinished()) {
                    working = true;
                }
            }
            reportProgress();
            if (progressListener != null) {
                progressListener.onProgress(transmittedSize);
            }
        }

        // The local file's modification time is saved once the loop ends.
        database.updateFileMtime(context, taskId, localFile.lastModified());

        finishTransmit();
    }

    protected void reportProgress() {
        new StringBuilder("mTransmittedSize=").append(transmittedSize).append(" mlastTransmitted=").append(lastTransmitted);
        // Speed comes from the bytes added since the previous report.
        progressNotifier.reportSpeed(transmittedSize - lastTransmitted, transmittedSize);
        lastTransmitted = transmittedSize;
        database.updateFinishSizeForId(context, taskId, transmittedSize);
    }

    /**
     * Synchronized because downloader threads call it concurrently with the polling thread's
     * reads.
     */
    protected synchronized void addTransmitted(int size) {
        transmittedSize += size;
    }

    public String getETag() {
        return eTag;
    }
}
