/*
 * Base for one receive transfer: it holds the fields loaded from a transfer row, builds the URL
 * from the peer device's address, and turns state changes into database updates, broadcasts and
 * statistics. Subclasses implement download and cancel; finishTransmit chooses completed, paused
 * or failed by comparing transmittedSize with totalSize and checking the cancel flag.
 * checkPreconditions runs before downloading and fails the task when storage is missing or too
 * small.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.kernel.device.media.MediaScanner;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.transmit.TransmitBroadcaster;
import com.baidu.netdisA.p2pshare.transmit.TransmitDirs;
import com.baidu.netdisA.p2pshare.transmit.TransmitProgressListener;
import com.baidu.netdisA.p2pshare.ui.TransferSpeedReporter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.io.File;

public abstract class TransmitTask {
    protected Context context;

    protected long createTime;
    protected long taskId;
    protected int state;
    /**
     * Restored from column 6 so a download resumes where it stopped.
     */
    protected long transmittedSize = 0;

    protected long totalSize = 0;

    protected String originalName;

    protected String localPath;

    protected String remotePath;
    protected String deviceId;
    protected String checksum;
    protected String directoryId;
    protected String extraInfo;

    protected String url;

    protected File localFile;

    /**
     * transmittedSize at the previous speed report, used to compute each report's delta.
     */
    protected long lastTransmitted = 0;

    /**
     * Set by cancel; download loops and finishTransmit read it to tell a pause from a failure.
     */
    protected boolean cancelled = false;

    protected TransmitProgressListener progressListener;
    protected TransferSpeedReporter progressNotifier;

    protected int errorCode = 0;

    /**
     * Assigned by each subclass constructor; setState needs it for every state change.
     */
    protected TransferDao database;

    protected int sourceType;

    public TransmitTask(Context context) {
        this.context = context;
    }

    protected void loadFromCursor(Cursor mCursor) {
        taskId = mCursor.getLong(0);
        extraInfo = mCursor.getString(14);
        directoryId = mCursor.getString(11);
        checksum = mCursor.getString(9);

        totalSize = mCursor.getLong(12);
        transmittedSize = mCursor.getLong(6);
        deviceId = mCursor.getString(10);
        originalName = mCursor.getString(5);

        createTime = mCursor.getLong(4);
        url = mCursor.getString(21);
        localPath = mCursor.getString(8);

        // Column 19 is also read as the folder path by CloudFileTransmitTask and sent as the
        // session id by DataLineTransmitTask.
        remotePath = mCursor.getString(19);
    }

    protected String buildUrl(String relativePath) {
        String host = "";
        NearFieldDevice device = GroupManager.getInstance().getDevice(deviceId);
        if (device != null) {
            host = "http://" + device.ip + ":" + device.httpPort;
        }
        if (!relativePath.startsWith("/")) {
            host += "/";
        }
        return host + relativePath;
    }

    public void setProgressListener(TransmitProgressListener listener) {
        progressListener = listener;
    }

    protected void reportFailure() {
        NetdiskStatisticsLog.logEvent("MTJ_6_2_0_005_1", String.valueOf(errorCode));
    }

    protected void setState(int state) {
        this.state = state;
        // 1: 传输中, 2: 暂停, 3: 失败, 4: 完成
        switch (state) {
            case 1:
                database.startTransfer(context, taskId);
                break;
            case 2:
                TransmitBroadcaster.broadcastTransmitEnd(deviceId);
                database.pauseTransferById(context, taskId);
                break;
            case 3:
                // Logs errorCode before the row is marked, so callers must set the code before
                // setState(3).
                reportFailure();
                TransmitBroadcaster.broadcastTransmitEnd(deviceId);
                database.markInterruptedById(context, taskId, errorCode);
                break;
            case 4:
                // The file is scanned, the end broadcast and the row marked finished before the
                // onComplete hook runs.
                scanLocalFile();
                TransmitBroadcaster.broadcastTransmitEnd(deviceId);
                database.markFinishedByUri(context, taskId);
                onComplete();
                break;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 下载文件
     *
     * @return 已传输的字节数
     */
    public abstract long download();

    /**
     * 停止下载任务
     */
    public abstract void cancel();

    public long getTaskId() {
        return taskId;
    }

    protected void finishTransmit() {
        // Exact equality is needed, so any other count is treated as a pause or a failure.
        if (transmittedSize == totalSize) {
            setState(4);
        } else {
            if (cancelled) { // 用户取消下载任务
                // Sets the field directly instead of calling setState, so pauseTransferById is not
                // called here.
                state = 2;
                TransmitBroadcaster.broadcastTransmitEnd(deviceId);
            } else { // 下载失败
                // May set error 1 before the failure is written with that code.
                checkDeviceOnline();
                setState(3);
            }
        }
        new StringBuilder("transmit state ").append(state).append(",").append(errorCode);
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Called by the scheduler right after loading, so the row reads state 1 before the download is
     * posted.
     */
    protected void markPending() {
        setState(1);
        TransmitBroadcaster.broadcastTransmitStart(deviceId);
    }

    public boolean isPending() {
        return state == 1;
    }

    protected boolean checkPreconditions() {
        // Error 4 means storage is unavailable and error 5 means free space is below totalSize;
        // both fail the task.
        if (!TransmitDirs.isStorageAvailable()) {
            errorCode = 4;
            setState(3);
        } else if (TransmitDirs.getAvailableSize() < totalSize) {
            errorCode = 5;
            setState(3);
        } else {
            return true;
        }
        return false;
    }

    protected void scanLocalFile() {
        MediaScanner.scanFile(context, localPath);
    }

    /**
     * Hook run when a task completes; empty here, overridden by DataLineTransmitTask.
     */
    protected void onComplete() {
    }


    public void checkDeviceOnline() {
        NearFieldDevice device = GroupManager.getInstance().getDevice(deviceId);
        new StringBuilder("device ").append(device);
        // Only a missing device changes the code; otherwise the existing error code is kept.
        if (device == null) {
            errorCode = 1;
        }
    }
}
