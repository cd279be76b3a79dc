/*
 * Preloads the logged-in user's first ten root-directory entries on a background thread and holds
 * them in one static cursor for a single consumer to take; it also forwards fsid meta lookups.
 * start() runs run() on a new thread. run() swaps the new cursor into the shared slot under the
 * class lock, closing any older one. takeCursor() hands it out and clears the slot, so a second
 * call returns null until another preload finishes.
 */
package com.baidu.netdisA.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

public class CloudFileLoader implements Runnable {

    private final Context context;
    /**
     * Shared by all instances and guarded by the class monitor; once takeCursor returns it, the
     * slot is empty and the caller holds the only reference.
     */
    private static ObjectCursor cursorList;

    public CloudFileLoader(Context context) {
        this.context = context;
    }

    public void start() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void queryFiles(String path, ResultReceiver receiver) {
        if (AccountUtils.getInstance().isLogin() && context != null) {
            // The one caller (the web's own-file screen) passes an fsid and reads the file's
            // FileWrapper under RESULT, which is what the fsid meta lookup answers.
            CloudFileOperator.getFileMetaById(context, receiver, path);
        } else if (receiver != null) {
            // Result code 2 with an empty bundle tells the receiver nothing was queried, because
            // there is no login or no context.
            receiver.send(2, Bundle.EMPTY);
        }
    }

    public ObjectCursor takeCursor() {
        synchronized (CloudFileLoader.class) {
            try {
                // A closed cursor is dropped rather than handed out, and so is one whose state
                // check throws.
                if (null != cursorList && cursorList.isClosed()) {
                    cursorList = null;
                }
            } catch (Exception e) {
                cursorList = null;
            }

            ObjectCursor oc = cursorList;
            cursorList = null;
            return oc;
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        if (!AccountUtils.getInstance().isLogin() || context == null) {
            return;
        }

        // preload the first entries of the root directory
        final String userId = AccountUtils.getInstance().getBduss();
        final Uri uri = CloudFiles.buildDirectoryFilesUri("/", userId);
        // The row limit rides on the sort clause because this query call has no limit argument; a
        // sort rule S becomes "S LIMIT 10".
        final String orderBy = new SortRulePrefs().getSortRule() + " LIMIT 10";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, CloudFileContract.Query.PROJECTION, null,
                    null, orderBy);
            synchronized (CloudFileLoader.class) {
                if (null != cursor && !cursor.isClosed()) {
                    // Touching the count makes the query run here on the background thread, not
                    // later on the thread that reads the cursor.
                    cursor.getCount();
                    if (null != cursorList) {
                        cursorList.close();
                    }
                    cursorList = new ObjectCursor<FileWrapper>(cursor, FileWrapper.FACTORY);
                    // Clearing the local stops the catch block from closing a cursor that now sits
                    // in the shared slot.
                    cursor = null;
                }
            }
        } catch (Exception e) {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
    }

}
