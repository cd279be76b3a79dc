/*
 * Keeps per-account video playback records. updatePosition and saveSubtitle build a DAO for the
 * current account token and queue a RecordUpsertTask or RecordSaveTask, and those tasks call back
 * into hasRecord to choose between update and insert. All writes go through one lazily created
 * single-thread executor, so they run in submission order off the caller's thread. shutdown stops
 * that executor, and the next submit creates a fresh one.
 */
package com.baidu.netdisA.ui.preview.video.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.preview.video.callback.VideoRecorderCallBack;
import com.baidu.netdisA.preview.video.storage.db.VideoContract;
import com.baidu.netdisA.preview.video.storage.db.VideoRecorderColumns;
import com.baidu.netdisA.preview.video.storage.db.VideoRecordDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoRecordManager {

    private ExecutorService executor;

    private VideoRecordManager() {
    }

    /**
     * 获取单例
     */
    public static VideoRecordManager getInstance() {
        // The holder class is initialized on first use, which gives one lazily created instance
        // without explicit locking.
        return SingletonHolder.instance;
    }

    private void submit(Runnable task) {
        // A new executor replaces a shut-down one, so work can be submitted again after shutdown.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /**
     * 根据filepath判断该文件是否有云播记录
     */
    final boolean hasRecord(Context context, String filePath) {
        // True when the query for this account's file URI returns at least one row; a null cursor
        // or any exception gives false, which makes the tasks insert rather than update.
        Cursor cursor = null;
        boolean result = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            AccountUtils accountUtils = AccountUtils.getInstance();
            String bduss = accountUtils.getBduss();
            Uri uri = VideoRecorderColumns.buildFileUri(bduss, filePath);
            cursor = contentResolver.query(uri,
                    VideoContract.VideoRecorderQuery.PROJECTION, null, null, null);
            if (cursor != null) {
                result = cursor.moveToFirst();
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更新视频播放记录
     */
    public void updatePosition(Context context, String filePath, long time,
            VideoRecorderCallBack listener) {
        // Null or empty paths are ignored, and the account token is read now, at submit time, not
        // when the task runs.
        if (!TextUtils.isEmpty(filePath)) {
            AccountUtils accountUtils = AccountUtils.getInstance();
            String bduss = accountUtils.getBduss();
            VideoRecordDao dao = new VideoRecordDao(bduss);
            submit(new RecordUpsertTask(this, listener, context, filePath, dao, time));
        }
    }

    /**
     * 保存或修改字幕信息
     */
    public void saveSubtitle(Context context, final String filePath, final String subtitleId,
            final String subtitlePath, final int subtitleAdjust, final String subtitleName, final String subtitleDisplayName, final String localPath,
            String md5, String callback) {
        // Unlike updatePosition, no path check is made before queueing.
        AccountUtils accountUtils = AccountUtils.getInstance();
        String bduss = accountUtils.getBduss();
        final VideoRecordDao dao = new VideoRecordDao(bduss);
        submit(new RecordSaveTask(this, context, filePath, dao, subtitleId, subtitlePath, subtitleAdjust, subtitleName, subtitleDisplayName, localPath, md5, callback));
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts the running task and returns queued tasks unrun; the list is
            // discarded, so pending writes are lost.
            executor.shutdownNow();
        }
    }

    /**
     * @className SingletonHolder
     */
    static class SingletonHolder {
        static VideoRecordManager instance = new VideoRecordManager();
    }
}
