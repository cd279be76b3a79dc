/*
 * Records a download task's progress and outcome in the transfer content provider and broadcasts
 * each outcome through HandlerBroadcaster with 103 as the first argument. The transmitter calls
 * updateProgress while data flows, then either onStatusChanged with a result code or onComplete
 * once the file is done. Each of these writes the task row picked by taskId under taskKey's URIs,
 * and the status and completion paths then read that row back to fill the broadcast. On
 * completion, a file whose remote path has a row in the cloud-file table is also handed to the
 * media scanner and recorded as a downloaded file.
 */
package com.baidu.netdisA.transfer.transmitter.statuscallback.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.file.TransferFileChecker;

import java.io.File;

public class DownloadStatusCallback implements IStatusCallback {

    protected final ContentResolver resolver;
    protected final String taskKey;
    protected final Uri tasksUri;
    protected final int taskId;
    /**
     * Reused by every updateProgress call and cleared first, so a rate written by an earlier call
     * is not written again.
     */
    private final ContentValues values;
    /**
     * Processing notify URI: progress and state writes go here, while reads use the all-tasks URI
     * with taskId appended.
     */
    private final Uri taskUri;
    private final DownloadTaskDao storage;

    public DownloadStatusCallback(final ContentResolver resolver, final String taskKey, final int taskId) {
        this.resolver = resolver;
        this.taskId = taskId;
        storage = new DownloadTaskDao(taskKey);
        this.taskKey = taskKey;
        tasksUri = TransferContract.DownloadTasks.allUriWithBduss(taskKey);
        taskUri = TransferContract.DownloadTasks.processingNotifyUri(taskKey);
        values = new ContentValues();
    }

    private void scanMediaFile(final Context context, final String localUrl) {
        Uri mediaUri = Uri.parse("file://" + localUrl);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
    }

    @Override
    public int updateProgress(final long offset, final long rate) {
        // Returns the number of rows updated. Example: offset 4096 with rate -1 writes only
        // offset_size and leaves the stored rate as it was.
        values.clear();
        values.put("offset_size", offset);
        if (rate >= 0) {
            values.put("rate", rate);
        }
        // only tasks still in state 104 take the progress
        return resolver.update(taskUri, values, "_id=? AND state=?",
                new String[]{String.valueOf(taskId), "104"});
    }

    @Override
    public void onStatusChanged(final int code) {
        // Any code not listed falls to the default of state 106 with error 0. For example, 31844
        // gives state 106 with error 8, and 103 gives state 100 with error 103.
        final int state;
        final int errorCode;
        // translate the transmitter's result code into the task state and its last error
        switch (code) {
            case -7:
                errorCode = 4;
                state = 106;
                break;
            case 101:
            case 102:
                state = 100;
                errorCode = 0;
                break;
            case 103:
                state = 100;
                errorCode = 103;
                break;
            case 1000:
                errorCode = 3;
                state = 106;
                break;
            case 1004:
                errorCode = 7;
                state = 106;
                break;
            case 31066:
                errorCode = 1;
                state = 106;
                break;
            case 31244:
            case 31844:
                errorCode = 8;
                state = 106;
                break;
            case 31390:
                errorCode = 6;
                state = 106;
                break;
            default:
                errorCode = 0;
                state = 106;
                break;
        }
        // The state is written through taskUri, but the broadcast reads the row again through the
        // all-tasks URI with taskId appended.
        storage.updateTaskStateByUri(resolver, taskUri, taskId, state, errorCode);
        final Uri uri = ContentUris.withAppendedId(TransferContract.DownloadTasks.allUriWithBduss(taskKey), taskId);
        notifyTaskResult(uri, state, errorCode);
        // Only code 1000 maps to error 3, so it alone skips these two events; total_queue_download
        // is logged for every code.
        if (errorCode != 3) {
            NetdiskStatisticsLog.logEvent("filedownload_error");
            NetdiskStatisticsLog.logEvent("DTDownloadFiles");
        }
        NetdiskStatisticsLog.logEvent("total_queue_download");
    }

    @Override
    public void onComplete(final String taskType) {
        // The row is marked state 110 before it is read, so it counts as finished even when the
        // query below returns nothing.
        storage.updateTaskStateByUri(resolver, taskUri, taskId, 110, 0);
        final Uri uri = ContentUris.withAppendedId(tasksUri, taskId);
        // Columns are read by their position in this projection: 0 local_url, 1 remote_url, 2
        // transmitter_type, 3 type.
        Cursor cursor = resolver.query(uri, new String[]{
                        "local_url",
                        "remote_url",
                        "transmitter_type",
                        "type"},
                null, null, null
        );
        if (cursor == null) {
            return;
        }
        try {
            // A missing row returns here, after the finally closes the cursor, and the success
            // statistics at the end are not logged; an exception instead falls through the empty
            // catch and still reaches them.
            if (!cursor.moveToFirst()) {
                return;
            }
            int type=cursor.getInt(3);
            TransferFileChecker.checkTransferType(type);
            String localUrl=cursor.getString(0);
            String txPath = cursor.getString(2);
            String remoteUrl = cursor.getString(1);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("download_tab_file_download_finish", FileUtils.getExtension(localUrl));
            // The success broadcast goes out before the file is scanned or recorded, so listeners
            // hear of it even if that later step fails.
            sendSuccessMessage(remoteUrl, localUrl);
            // transmitter type 3 belongs to a smooth video task, whose record is dropped
            if ("3".equals(txPath)) {
                resolver.delete(TransferContract.DownloadSmoothVideoTasks.uriWithBduss(taskKey), "local_url=?",
                        new String[]{localUrl});
            } else {
                Cursor cursorCloudFiles = null;
                try {
                    // Looks up the remote path in this taskKey's cloud-file table; the local file
                    // is scanned and recorded only when that lookup yields a row.
                    cursorCloudFiles = resolver.query(CloudFiles.buildServerPathUri(remoteUrl, taskKey), new String[]{
                            "_id"
                    }, null, null, null);
                    // A null cursor or empty result returns from onComplete itself, so the success
                    // statistics below are not logged in that case either.
                    if (cursorCloudFiles == null) {
                        return;
                    }

                    if (!cursorCloudFiles.moveToFirst()) {
                        return;
                    }
                    saveDownloadedFile(localUrl,remoteUrl);
                } catch (IllegalStateException e) {
                } catch (SQLiteException e) {
                } finally {
                    if (cursorCloudFiles != null) {
                        cursorCloudFiles.close();
                    }
                }
            }
        } catch (final Exception ignored) {

        } finally {
            cursor.close();
        }
        NetdiskStatisticsLog.logEvent("total_queue_download");
        NetdiskStatisticsLog.logEvent("filedownload_succuss");
        NetdiskStatisticsLog.logEvent("DTDownloadFiles");
        NetdiskStatisticsLog.logEvent("total_queue_download_succuss");

    }

    /**
     * Reads remote_url and local_url for the task and broadcasts them with the state and with the
     * error code under extra_info_num. A null cursor, an empty row or an exception sends nothing.
     */
    private void notifyTaskResult(final Uri uri, final int state, final int errorCode) {
        Cursor cursor = resolver.query(uri, new String[]{
                "remote_url",
                "local_url"}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String remoteUrl = cursor.getString(0);
            String localUrl = cursor.getString(1);
            Bundle extra = new Bundle(3);
            extra.putString("remote_url", remoteUrl);
            extra.putString("local_url", localUrl);
            extra.putInt("extra_info_num", errorCode);
            HandlerBroadcaster.broadcastBundle(103, taskId, state, extra);
        } catch (final Exception ignored) {
        } finally {
            cursor.close();
        }
    }

    /**
     * Asks the media scanner to index the file, then records it under the DownloadTaskFiles URI.
     * The record uses EncodeUtil's encoding of the local path as its id and the file's
     * modification time, which java.io.File reports as 0 when the file is missing.
     */
    private void saveDownloadedFile(String localUrl, String remoteUrl) {
        scanMediaFile(BaseApplication.getAppContext(), localUrl);
        String filePathId = EncodeUtil.encode(localUrl);
        storage.insertTaskFile(TransferContract.DownloadTaskFiles.uriWithBduss(taskKey),
                resolver, remoteUrl, filePathId, localUrl,
                new File(localUrl).lastModified());
    }

    /**
     * Same broadcast as notifyTaskResult, but fixed at state 110 and with no error entry.
     */
    private void sendSuccessMessage(String remoteUrl, String localUrl) {
        Bundle extra = new Bundle(2);
        extra.putString("remote_url", remoteUrl);
        extra.putString("local_url", localUrl);
        HandlerBroadcaster.broadcastBundle(103, taskId, 110, extra);
    }
}
