/*
 * Records an upload task's progress and outcome through UploadTaskDao and broadcasts each outcome
 * with 102 as the first argument. updateProgress writes the offset and rate during the transfer.
 * onStatusChanged first reads the task's type and paths, then maps the transmitter's code to a
 * state and error, stores them and broadcasts them. onComplete marks the task finished and logs
 * success; when the row is found, it also broadcasts the paths and stores a MediaFileItem built
 * from them. The task row is looked up by taskId under the all-uploads URI for taskKey.
 */
package com.baidu.netdisA.transfer.transmitter.statuscallback.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.storage.UploadTaskDao;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisA.transfer.file.TransferFileChecker;

public class UploadStatusCallback implements IStatusCallback {

    private final ContentResolver resolver;
    private final int taskId;
    private final ContentValues values;
    private final String taskKey;
    private final UploadTaskDao storage;
    /**
     * Set once in the constructor and used only for progress writes.
     */
    private Uri taskUri;

    public UploadStatusCallback(final ContentResolver resolver, final String taskKey,
                                final int taskId) {
        this.resolver = resolver;
        this.taskId = taskId;
        this.taskKey = taskKey;
        storage = new UploadTaskDao(taskKey);
        taskUri = TransferContract.UploadTasks.processingNotifyUri(taskKey);
        values = new ContentValues();
    }

    /**
     * Success broadcast: state 110 with both paths and no error entry.
     */
    private void sendSuccessMessage(final String localUrl, final String remoteUrl) {
        Bundle extra = new Bundle(2);
        extra.putString("local_url", localUrl);
        extra.putString("remote_url", remoteUrl);
        HandlerBroadcaster.broadcastBundle(102, taskId,
                110, extra);
    }

    /**
     * Broadcasts whatever state onStatusChanged chose, including non-failure states such as 100,
     * together with both paths and the error code.
     */
    private void sendErrorMessage(final String localUrl, final String remoteUrl, final int state, final int errorCode) {
        Bundle extra = new Bundle(3);
        extra.putString("local_url", localUrl);
        extra.putString("remote_url", remoteUrl);
        extra.putInt("extra_info_num", errorCode);
        HandlerBroadcaster.broadcastBundle(102, taskId, state, extra);
    }

    @Override
    public int updateProgress(final long offset, final long currentTotalRate) {
        values.clear();
        values.put("offset_size", offset);
        // Unlike the download callbacks, a zero rate is also left unwritten; offset 512 with rate
        // 0 stores only offset_size.
        if (currentTotalRate > 0) {
            values.put("rate", currentTotalRate);
        }
        return storage.updateTask(resolver, taskUri, taskId, values);
    }

    @Override
    public void onStatusChanged(final int code) {
        final int state;
        final int errorCode;
        final int type;
        // The row is read before the switch because its type decides the camera-folder statistic.
        // A null cursor or missing row means no state is stored and nothing is broadcast.
        Cursor query = resolver.query(ContentUris.withAppendedId(TransferContract.UploadTasks.allUriWithBduss(taskKey), taskId), new String[]{
                "type", "local_url", "remote_url"}, null, null, null);
        if (query == null) {
            return;
        }
        try {
            if (query.moveToFirst()) {
                type = query.getInt(0);
                final String localUrl = query.getString(1);
                final String remoteUrl = query.getString(2);
                // translate the transmitter's result code into the task state and its last error
                switch (code) {
                    // Codes 101, 102 and 2003 return the task to state 100 with no error; 103 also
                    // returns it to 100 but keeps 103 as the error.
                    case 101:
                        state = 100;
                        errorCode = 0;
                        break;
                    case 102:
                        state = 100;
                        errorCode = 0;
                        break;
                    case 103:
                        errorCode = 103;
                        state = 100;
                        break;
                    case 2000:
                        // types 2 and 3 come from the camera folder
                        if (type == 2 || type == 3) {
                            NetdiskStatisticsLog.logEvent("upload_failed_file_not_exist_dcim");
                        }
                        NetdiskStatisticsLog.logEvent("upload_failed_file_not_exist");
                        errorCode = 1;
                        state = 106;
                        break;
                    case 2001:
                        errorCode = 2;
                        state = 106;
                        break;
                    // 2002 stores state 110, the same state onComplete writes, but with error 4.
                    case 2002:
                        errorCode = 4;
                        state = 110;
                        break;
                    case 2003:
                        state = 100;
                        errorCode = 0;
                        break;
                    case 2005:
                        errorCode = 5;
                        state = 106;
                        break;
                    case 2006:
                        errorCode = 6;
                        state = 106;
                        break;
                    case 2007:
                        errorCode = 7;
                        state = 106;
                        break;
                    default:
                        errorCode = 0;
                        state = 106;
                        break;
                }
                // This state write takes no URI, unlike the progress write through taskUri.
                storage.updateTaskState(resolver, taskId, state, errorCode);
                sendErrorMessage(localUrl,remoteUrl, state, errorCode);
                // Codes 2000 and 2001, which give errors 1 and 2, are left out of the general
                // error statistics.
                if (errorCode != 2 && errorCode != 1) {
                    NetdiskStatisticsLog.logEvent("fileupload_error");
                    NetdiskStatisticsLog.logEvent("DTUploadFiles");
                }
            }
        } catch (final Exception e) {
            // Any exception while mapping, storing or broadcasting is logged with the code and
            // taskId, and the finally still closes the cursor.
            Log.e("UploadStatusCallback", "failed to record status " + code + " for task " + taskId, e);
        } finally {
            query.close();
        }
    }

    @Override
    public void onComplete(final String taskType) {
        // The state and the success statistics are written before the row is read, so they happen
        // even if the query returns null or no row.
        storage.updateTaskState(resolver, taskId, 110, 0);
        NetdiskStatisticsLog.logEvent("fileupload_succuss");
        NetdiskStatisticsLog.logEvent("DTUploadFiles");
        final Uri uri = ContentUris.withAppendedId(TransferContract.UploadTasks.allUriWithBduss(taskKey), taskId);
        Cursor cursor = resolver.query(uri, new String[]{
                "local_url",
                "remote_url", "type"}, null, null, null
        );
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int type = cursor.getInt(2);
                    // An exception from here on is swallowed by the empty catch, skipping whatever
                    // follows it in this block.
                    TransferFileChecker.checkTransferType(type);
                    String localUrl = cursor.getString(0);
                    NetdiskStatisticsLog.logUploadSuccess(localUrl);
                    String remoteUrl = cursor.getString(1);
                    sendSuccessMessage(localUrl, remoteUrl);
                    // Stores, through the DAO, a MediaFileItem built from the two paths.
                    storage.insertFileItem(resolver, MediaFileItem.create(localUrl, remoteUrl));
                }
            } catch (final Exception ignored) {

            } finally {
                cursor.close();
            }
        }
    }
}
