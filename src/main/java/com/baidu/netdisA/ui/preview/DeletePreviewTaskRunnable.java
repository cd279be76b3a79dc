/*
 * Deletes one preview task row on a worker thread started by PreviewTaskManager.deletePreviewTask.
 * If the dialog's activity is still alive afterwards, it posts ShowDownloadFileRunnable to the UI
 * thread so the download page replaces the removed record.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.ContentResolver;

import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;

class DeletePreviewTaskRunnable implements Runnable {
    final PreviewTaskManager mManager;

    /**
     * Holds the bduss value passed by deletePreviewTask, which goes to tasksUriFor to pick the
     * table URI, the same argument getPreviewTask queries with.
     */
    final String mServerPath;

    final DownloadTask mTask;

    DeletePreviewTaskRunnable(PreviewTaskManager manager, String serverPath, DownloadTask task) {
        mManager = manager;
        mServerPath = serverPath;
        mTask = task;
    }

    @Override
    public void run() {
        // 删除预览任务记录
        ContentResolver contentResolver = mManager.mContext.getContentResolver();
        contentResolver.delete(PreviewTaskUris.tasksUriFor(
                mServerPath), "_id=?",
                new String[] {
                    String.valueOf(mTask.taskId)
                });

        Activity activity = mManager.mView.getActivity();
        // The row is deleted even when this check fails; only the UI follow-up is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new ShowDownloadFileRunnable(this));
    }

}
