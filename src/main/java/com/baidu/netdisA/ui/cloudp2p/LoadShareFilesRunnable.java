/*
 * Turns a pending share message into a file send: on a lowest-priority worker thread it reads the
 * share's files from a content Uri into ShareFile objects, deletes the pending message row by
 * msg_id, then hands the list to SendFilesRunnable on the UI thread.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.baidu.netdisA.cloudp2p.network.model.ShareFile;

import java.util.ArrayList;

class LoadShareFilesRunnable implements Runnable {
    final ConversationActivity activity;
    final Uri uri;
    final long messageId;

    LoadShareFilesRunnable(ConversationActivity activity, Uri uri, long messageId) {
        this.activity = activity;
        this.uri = uri;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        // The column order here fixes the cursor indexes 0 to 7 read below, so adding or moving a
        // column means changing those reads too.
        Cursor c = activity.getContentResolver().query(uri, new String[] {
                "fsid", "server_filename",
                "is_dir", "size",
                "path", "category",
        "server_ctime", "server_mtime" }, null,
                null, null);
        if (c != null) {
            try {
                ArrayList<ShareFile> shareFiles = new ArrayList<ShareFile>(c.getCount());
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String name = c.getString(1);
                    int isDir = c.getInt(2);
                    long size = c.getLong(3);
                    String path = c.getString(4);
                    int category = c.getInt(5);
                    long serverCTime = c.getLong(6);
                    long serverMTime = c.getLong(7);
                    ShareFile app = new ShareFile(name, isDir, size, path,
                            null, category, id, serverCTime, serverMTime);
                    shareFiles.add(app);
                }
                // The message is deleted even when the cursor had no rows, in which case an empty
                // list is still sent; a null cursor skips both the delete and the send.
                activity.getContentResolver().delete(activity.mMessagesUri, "msg_id=?", new String[] {
                        String.valueOf(messageId)
                });
                activity.runOnUiThread(new SendFilesRunnable(this, shareFiles));
            } finally {
                c.close();
            }
        }
    }
}
