/*
 * Re-inserts download tasks, captured from an anonymous session, under whatever account is logged
 * in when the task runs. It reads the task cursor and, if present, the smooth-video cursor row by
 * row. For each row it copies columns by position into ContentValues and queues an insert
 * operation. All inserts then go to the provider in one applyBatch call, and the code broadcasts
 * 5011 afterwards.
 */
package com.baidu.netdisA.account;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.provider.ProviderContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

import java.util.ArrayList;

final class DownloadTaskMigrator implements Runnable {

    /**
     * Both cursors are owned by this runnable and closed in finally blocks, even when reading
     * throws. taskCursor must not be null, but smoothVideoCursor may be.
     */
    final Cursor taskCursor;
    final Cursor smoothVideoCursor;
    final Context appContext;

    DownloadTaskMigrator(Cursor taskCursor, Cursor smoothVideoCursor, Context appContext) {
        this.taskCursor = taskCursor;
        this.smoothVideoCursor = smoothVideoCursor;
        this.appContext = appContext;
    }

    @Override
    public void run() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The URI is built at run time. When it is started from switchAccount, this happens after
        // the new login, so the rows land under the new account's bduss.
        Uri oldUri = TransferContract.DownloadTasks
                .allUriWithBduss(AccountUtils.getInstance().getBduss());
        // One ContentValues is reused for every row. Clearing it first also keeps task-only keys
        // such as type or rate out of the smooth-video rows.
        ContentValues values = new ContentValues();
        try {
            while (taskCursor.moveToNext()) {
                values.clear();
                // Values are read by position in the query projection, for example index 1 becomes
                // type and index 12 becomes rate. Indexes 0 and 10 are not copied, so changing the
                // projection's order breaks this mapping.
                values.put("type", taskCursor.getInt(1));
                values.put("local_url", taskCursor.getString(2));
                values.put("remote_url", taskCursor.getString(3));
                values.put("size", taskCursor.getLong(4));
                values.put("state", taskCursor.getInt(5));
                values.put("offset_size", taskCursor.getLong(6));
                values.put("date", taskCursor.getLong(7));
                values.put("extra_info_num", taskCursor.getInt(8));
                values.put("priority", taskCursor.getInt(9));
                values.put("transmitter_type", taskCursor.getString(11));
                values.put("rate", taskCursor.getLong(12));
                ContentProviderOperation insertOp = ContentProviderOperation
                        .newInsert(oldUri).withValues(values).build();
                operations.add(insertOp);
            }
        } finally {
            // The task cursor is closed before the smooth-video rows are read.
            taskCursor.close();
        }

        // A null smooth-video cursor skips this block, and only the task inserts are applied.
        if (smoothVideoCursor != null) {
            Uri smoothVideoUri = TransferContract.DownloadSmoothVideoTasks
                    .uriWithBduss(AccountUtils.getInstance().getBduss());

            try {
                // These columns map positionally from 0 through 10, so every index of the
                // smooth-video projection is copied.
                while (smoothVideoCursor.moveToNext()) {
                    values.clear();
                    values.put("video_type",
                            smoothVideoCursor.getInt(0));
                    values.put("old_local_path",
                            smoothVideoCursor.getString(1));
                    values.put("pcs_path",
                            smoothVideoCursor.getString(2));
                    values.put("origin_path",
                            smoothVideoCursor.getString(3));
                    values.put("origin_size",
                            smoothVideoCursor.getLong(4));
                    values.put("during",
                            smoothVideoCursor.getLong(5));
                    values.put("share_path",
                            smoothVideoCursor.getInt(6));
                    values.put("share_id",
                            smoothVideoCursor.getString(7));
                    values.put("share_uk",
                            smoothVideoCursor.getString(8));
                    values.put("share_fid",
                            smoothVideoCursor.getString(9));
                    values.put("local_url",
                            smoothVideoCursor.getString(10));

                    ContentProviderOperation insertOp = ContentProviderOperation
                            .newInsert(smoothVideoUri).withValues(values).build();
                    operations.add(insertOp);
                }
            } finally {
                smoothVideoCursor.close();
            }
        }

        try {
            // Every queued insert goes in one call, even an empty list when both cursors had no
            // rows. A RemoteException or OperationApplicationException is swallowed.
            appContext.getContentResolver().applyBatch(ProviderContract.AUTHORITY, operations);
        } catch (RemoteException
                | OperationApplicationException e) {
            // ignore
        }

        // The broadcast is sent whether or not the batch succeeded.
        HandlerBroadcaster.broadcastBundle(5011, 0, 0, null);
    }
}
