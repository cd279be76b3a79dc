/*
 * Finishes cancelling a preview on a background thread. It deletes the task's row from the preview
 * table of the account signed in now, waits one second, tells the view to unregister its
 * cancel-finish receiver, then sends the cancel-finish broadcast that CancelFinishReceiver
 * handles. A null task does nothing at all.
 */
package com.baidu.netdisA.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;

class UpdatePreviewTaskRunnable implements Runnable {
    final PreviewTaskManager mManager;
    final DownloadTask mTask;

    UpdatePreviewTaskRunnable(PreviewTaskManager manager, DownloadTask task) {
        mManager = manager;
        mTask = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        new StringBuilder("updatePreviewTask start task:").append(mTask);
        if (mTask != null) {
            Context context = BaseApplication.getAppContext();
            // The table comes from the account read at this moment, not from a value captured
            // along with the task.
            context.getContentResolver().delete(PreviewTaskUris.tasksUriFor(
                    AccountUtils.getInstance().getBduss()), "_id=?",
                    new String[] {
                        String.valueOf(mTask.taskId)
                    });

            // 延迟1秒后通知界面注销取消完成广播
            SystemClock.sleep(1 * 1000);
            // This view callback runs on this worker thread, not on the UI thread.
            mManager.mView.onUnRegisterCancelPreviewFinishBroadcast();
            // The cancel is done: a preview dialog opened meanwhile waits for this to download.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.baidu.netdisA.ACTION_CANCEL_PREVIEW_TASK_FINISH"));
        }
    }
}
