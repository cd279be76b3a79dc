/*
 * Records a preview download's progress and outcome through DownloadTaskDao against the preview
 * task URIs for taskKey, and broadcasts each outcome with 106 as the first argument. The
 * transmitter drives it the same way as a queue download: updateProgress during the transfer, then
 * onStatusChanged with a result code or onComplete. Unlike the queue download path, completion
 * always scans and records the local file without consulting the cloud-file table. The status
 * broadcast carries only the remote path and the error code.
 */
package com.baidu.netdisA.transfer.transmitter.statuscallback.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

import java.io.File;

public class PreviewStatusCallback implements IStatusCallback {
    private final ContentResolver resolver;
    private final int taskId;
    private final ContentValues values;
    private final String taskKey;
    private final Uri tasksUri;
    private final DownloadTaskDao storage;

    public PreviewStatusCallback(ContentResolver resolver, String taskKey, int taskId) {
        this.resolver = resolver;
        this.taskId = taskId;
        storage = new DownloadTaskDao(taskKey);
        this.taskKey = taskKey;
        tasksUri = PreviewTaskUris.tasksUriFor(taskKey);
        values = new ContentValues();
    }

    @Override
    public int updateProgress(long offset, long rate) {
        // A negative rate leaves the stored rate untouched; for example, offset 1024 with rate -1
        // writes only offset_size. The write goes through the DAO on tasksUri, with no state
        // selection passed here.
        values.clear();
        values.put("offset_size", offset);
        if (rate >= 0) {
            values.put("rate", rate);
        }
        return storage.updateTaskValues(resolver, tasksUri, taskId, values);
    }

    @Override
    public void onStatusChanged(int code) {
        // Starts from state 106 with error 0 and lets the switch override them. Only 103 moves the
        // task back to state 100, so 102 ends as state 106 with error 102.
        int state = 106;
        int errorCode = 0;
        // translate the transmitter's result code into the task state and its last error
        switch (code) {
            case -7:
                errorCode = 4;
                break;
            case 101:
                // Code 101 also posts message 100 through MessageDispatcher; apart from that it is
                // recorded like 102, with its own code as the error.
                MessageDispatcher.sendMessage(100, 0, 0);
                errorCode = 101;
                break;
            case 102:
                errorCode = 102;
                break;
            case 103:
                errorCode = 103;
                state = 100;
                break;
            case 1000:
                errorCode = 3;
                break;
            case 31066:
                errorCode = 1;
                break;
            default:
                break;
        }
        // The write and the read behind the broadcast both use tasksUri, the read with taskId
        // appended.
        storage.updateTaskStateByUri(resolver, tasksUri, taskId, state, errorCode);
        final Uri uri = ContentUris.withAppendedId(tasksUri, taskId);
        notifyTaskResult(uri, state, errorCode);
        // Only code 1000 gives error 3, so it alone skips these two events, including for codes
        // 101 and 102.
        if (errorCode != 3) {
            NetdiskStatisticsLog.logEvent("filedownload_error");
            NetdiskStatisticsLog.logEvent("DTDownloadFiles");
        }
        NetdiskStatisticsLog.logEvent("total_preview_download");
    }

    @Override
    public void onComplete(final String taskType) {
        // The task is marked finished before the row is read. A missing row returns early and
        // skips the statistics below, while an exception is swallowed and still reaches them.
        storage.updateTaskStateByUri(resolver, tasksUri, taskId, 110, 0);
        String remoteUrl;
        final Uri uri = ContentUris.withAppendedId(tasksUri, taskId);
        Cursor cursor = resolver.query(uri,
                new String[] {
                        "local_url",
                        "remote_url",
                        "transmitter_type"}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String localUrl = cursor.getString(0);
            remoteUrl =cursor.getString(1);
            String transferType =cursor.getString(2);
            // The finish broadcast is sent before the scan and the file record, so it goes out
            // even if saving throws.
            sendFinishMessage(remoteUrl);
            saveDownloadedFile(localUrl,remoteUrl);
        } catch (final Exception ignored) {

        } finally {
            cursor.close();
        }
        NetdiskStatisticsLog.logEvent("total_preview_download");
        NetdiskStatisticsLog.logEvent("filedownload_succuss");
        NetdiskStatisticsLog.logEvent("DTDownloadFiles");
        NetdiskStatisticsLog.logEvent("total_preview_download_succuss");
    }

    private void scanMediaFile(final Context context, final String localUrl) {
        Uri mediaUri = Uri.parse("file://" + localUrl);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
    }

    /**
     * Broadcasts the task's remote_url with the given state and with the error code under
     * extra_info_num. A null cursor, an empty row or an exception sends nothing.
     */
    private void notifyTaskResult(final Uri uri, final int state, final int errorCode) {
        Cursor cursor = resolver.query(uri, new String[]{"remote_url"}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String remoteUrl = cursor.getString(0);
            Bundle extra = new Bundle(2);
            extra.putString("remote_url", remoteUrl);
            extra.putInt("extra_info_num", errorCode);
            HandlerBroadcaster.broadcastBundle(106, taskId, state, extra);
        } catch (final Exception ignored) {
        } finally {
            cursor.close();
        }
    }

    /**
     * Same as the queue download's save, but the file is recorded under the preview files URI for
     * taskKey.
     */
    private void saveDownloadedFile(String localUrl, String remoteUrl) {
        scanMediaFile(BaseApplication.getAppContext(), localUrl);
        String filePathId = EncodeUtil.encode(localUrl);
        storage.insertTaskFile(PreviewContract.TaskFiles.filesUriFor(taskKey),
                resolver, remoteUrl, filePathId, localUrl,
                new File(localUrl).lastModified());
    }

    /**
     * Finish broadcast with state 110 that carries only the remote path.
     */
    private void sendFinishMessage(String remoteUrl) {
        final Bundle extra = new Bundle(1);
        extra.putString("remote_url", remoteUrl);
        HandlerBroadcaster.broadcastBundle(106, taskId,
                110, extra);
    }
}
