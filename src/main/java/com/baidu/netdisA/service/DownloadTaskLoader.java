/*
 * Turns rows of the per-account download task table into TransferTask objects for the shared task
 * loader. createTask picks a task class from the row's transmitter_type. For unsegmented rows of
 * type "3" it also queries the smooth-video table by local_url. bindTaskFields then copies the
 * row's mutable progress and P2P columns onto a task, and getProjection must supply every column
 * those two methods read by name. The content URI, notify URI and sort order are all scoped by
 * mBduss or defined here.
 */
package com.baidu.netdisA.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.cloudp2p.download.P2PDownloadTask;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.storage.db.DeletedDownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.task.BaseTaskLoader;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.process.cursor.download.TransferCursorTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadTask;
import com.baidu.netdisA.ui.personalpage.download.PersonalPageDownloadTask;
import com.baidu.netdisA.ui.personalpage.download.SmoothVideoDownloadTask;

import java.io.File;

class DownloadTaskLoader extends BaseTaskLoader {

    DownloadTaskLoader(ContentResolver resolver, String bduss, String sourceKey) {
        super(resolver, bduss, sourceKey);
    }

    @Override
    public Uri getContentUri() {
        return TransferContract.DownloadTasks.allUriWithBduss(mBduss);
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor, IRateLimitable rateLimitable, ITransferCalculable transferCalculable, IMinosAgent minosAgent) {
        TransferTask task = null;
        String transmitterType = cursor.getString(cursor.getColumnIndex("transmitter_type"));
        final String localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
        // The task directory comes from local_url, and a file named config inside it marks a
        // segmented download; if the existence check throws, isSegment stays false.
        final String taskPath = TransferFileChecker.getTaskDir(localUrl) + "/";
        boolean isSegment = false;
        try {
            isSegment = new File(taskPath + "config").exists();
        } catch (Exception e) {
            new StringBuilder("new file fail ").append(e);
        }
        // A row with transmitter_type "3" that has a config file skips the video path and falls
        // through the else chain to a plain DownloadTask, since "3" matches none of "2", "4" or
        // "5".
        if ("3".equals(transmitterType) && !isSegment) {
            final int taskId = cursor.getInt(cursor.getColumnIndex("_id"));
            final String remoteUrl = cursor.getString(cursor.getColumnIndex("remote_url"));
            final long fileSize = cursor.getLong(cursor.getColumnIndex("size"));

            // Fetches the extra video metadata stored for the same local file; the positional
            // getters below depend on the column order of Query.smoothVideoColumns.
            Cursor smoothVideoCursor = mContentResolver.query(
                    TransferContract.DownloadSmoothVideoTasks.uriWithBduss(mBduss),
                    TransferContract.DownloadSmoothVideoTasks.Query.smoothVideoColumns,
                    "local_url=?", new String[]{
                        localUrl
                    },
                    null);
            // With no cursor the task falls back to a plain VideoDownloadTask with video type 2, the
            // same as an empty result.
            if (smoothVideoCursor == null) {
                task = new VideoDownloadTask(localUrl,
                        remoteUrl,
                        fileSize,
                        2,
                        rateLimitable,
                        mBduss,
                        mSourceKey,
                        transferCalculable, minosAgent);
                task.taskId = taskId;
            } else {
                try {
                    // Only the first matching row is read: column 0 holds the video type, 3 the
                    // MD5 and 4 the duration, and all four cases pass the duration and MD5 on.
                    if (smoothVideoCursor.moveToFirst()) {
                        final long duration = smoothVideoCursor.getLong(4);
                        int videoType = smoothVideoCursor.getInt(0);
                        final String videoMd5 = smoothVideoCursor.getString(3);
                        // The video type picks both the subclass and the setter that receives the
                        // extra columns. Each case casts to VideoDownloadTask, so these subclasses
                        // must be VideoDownloadTasks.
                        switch (videoType) {
                            // Type 2 keeps the base VideoDownloadTask and adds source info from
                            // column 2.
                            case 2:
                                task = new VideoDownloadTask(localUrl, remoteUrl,
                                        fileSize, videoType,
                                        rateLimitable, mBduss,
                                        mSourceKey,
                                        transferCalculable, minosAgent);
                                task.taskId = taskId;
                                ((VideoDownloadTask) task).setSourceInfo(smoothVideoCursor.getString(2), duration, videoMd5);
                                break;
                            // Type 1 passes column 6 as file info, then the thumbnail from column
                            // 8, the share URL from 7 and the share title from 9.
                            case 1:
                                final String thumbnailUrl = smoothVideoCursor.getString(8);
                                final String shareUrl = smoothVideoCursor.getString(7);
                                final String shareTitle = smoothVideoCursor.getString(9);
                                task = new SmoothVideoDownloadTask(localUrl,
                                        remoteUrl, fileSize, videoType,
                                        rateLimitable, mBduss,
                                        mSourceKey,
                                        transferCalculable, minosAgent);
                                task.taskId = taskId;
                                ((VideoDownloadTask) task).setFileInfo(smoothVideoCursor.getString(6), thumbnailUrl, shareUrl, shareTitle, duration, videoMd5);
                                break;
                            // Type 3 adds the long in column 5 as media info.
                            case 3:
                                task = new SmoothVideoDownloadTask(localUrl,
                                        remoteUrl, fileSize, videoType, rateLimitable,
                                        mBduss, mSourceKey, transferCalculable, minosAgent);
                                task.taskId = taskId;
                                ((VideoDownloadTask) task).setMediaInfo(smoothVideoCursor.getLong(5), duration, videoMd5);
                                break;
                            // Type 4 passes columns 11, 13 and 12 in that order, then 14 and 9, to
                            // setRangeInfo. A video type outside 1 to 4 matches no case and leaves
                            // task null, and createTask returns that null.
                            case 4:
                                task = new CloudP2pDownloadTask(
                                        localUrl,
                                        remoteUrl, fileSize, videoType, rateLimitable,
                                        mBduss, mSourceKey, transferCalculable, minosAgent);
                                task.taskId = taskId;
                                ((VideoDownloadTask) task).setRangeInfo(
                                        smoothVideoCursor.getLong(11),
                                        smoothVideoCursor.getLong(13),
                                        smoothVideoCursor.getLong(12),
                                        smoothVideoCursor.getInt(14),
                                        smoothVideoCursor.getString(9), duration, videoMd5
                                );
                                break;
                        }
                    } else {
                        task = new VideoDownloadTask(localUrl,
                                remoteUrl,
                                fileSize,
                                2,
                                rateLimitable,
                                mBduss,
                                mSourceKey,
                                transferCalculable, minosAgent);
                        task.taskId = taskId;
                    }
                } finally {
                    // Closing in finally releases the smooth-video cursor even when a constructor
                    // or setter above throws.
                    smoothVideoCursor.close();
                }
            }
        } else {
            // These task classes read their own columns straight from the main cursor's current
            // row. For example "4" yields a P2PDownloadTask, while an unknown or null transmitter
            // type yields a DownloadTask.
            if ("2".equals(transmitterType)) {
                task = new PersonalPageDownloadTask(
                        cursor, rateLimitable, mBduss, mSourceKey, transferCalculable, minosAgent);
            } else if ("4".equals(transmitterType)) {
                task = new P2PDownloadTask(cursor, rateLimitable, mBduss, mSourceKey, transferCalculable, minosAgent);
            } else if ("5".equals(transmitterType)) {
                task = new TransferCursorTask(cursor, rateLimitable, mBduss, mSourceKey, transferCalculable, minosAgent);
            } else {
                task = new DownloadTask(cursor, rateLimitable, mBduss, mSourceKey, transferCalculable, minosAgent);
            }
        }
        return task;
    }

    /**
     * Refreshes an existing task from the current row and clears its force-P2P flag on every bind.
     * The cast means any task passed here must be a DownloadTask or a subclass, or it throws
     * ClassCastException.
     */
    @Override
    public void bindTaskFields(TransferTask task, Cursor cursor) {
        task.state = cursor.getInt(cursor.getColumnIndex("state"));
        task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        task.size = cursor.getLong(cursor.getColumnIndex("size"));
        task.remoteUrl = cursor.getString(cursor.getColumnIndex("remote_url"));
        ((DownloadTask) task).setForceP2p(false);
        // getColumnIndex returns -1 for an absent column, so the P2P fields keep their earlier
        // values when the cursor lacks these columns.
        int p2pFgidIndex = cursor.getColumnIndex("p2p_fgid");
        if (p2pFgidIndex > 0) {
            task.p2pFgid = cursor.getString(p2pFgidIndex);
        }
        int p2pFailedIndex = cursor.getColumnIndex("is_p2p_failed");
        if (p2pFailedIndex >= 0) {
            // Only a stored value of 1 counts as failed; 0 or any other integer sets false.
            task.isP2PFailed = 1 == cursor.getInt(p2pFailedIndex);
        }
        task.setTransmitterType(cursor.getString(cursor.getColumnIndex("transmitter_type")));
    }

    /**
     * Deletions are observed at a separate per-account URI rather than at the content URI.
     */
    @Override
    public Uri getNotifyUri() {
        return DeletedDownloadTasks.uriWithBduss(mBduss);
    }

    /**
     * Holds every column that createTask and bindTaskFields look up by name; a name left out here
     * makes getColumnIndex return -1 for it.
     */
    @Override
    public String[] getProjection() {
        return new String[]{"_id", "local_url", "transmitter_type", "state", "type", "size", "offset_size",
                "remote_url", "date", "priority", "file_md5", "is_p2p_failed", "p2p_fgid", "is_p2p_task"};
    }

    @Override
    public int getLoaderType() {
        return 1;
    }

    /**
     * Higher priority sorts first. Rows with priority 1 are then ordered newest date first, while
     * all other rows compare as 0 and are not ordered by date. Example: (1, date 200), (1, 100),
     * (0, 300) sort in that order.
     */
    @Override
    public String getSortOrder() {
        return "priority DESC,CASE WHEN priority=1 THEN date ELSE 0 END DESC";
    }

    @Override
    public boolean isAutoRequery() {
        return true;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean isBackgroundLoad() {
        return true;
    }
}
