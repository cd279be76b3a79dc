/*
 * Sets each download task whose id is in the given list back to state 100 with a single update,
 * then empties the list. It locks on PreviewTaskManager.class, the lock collectRunningTaskIds
 * holds while filling that list, so no ids are added during the update and clear.
 */
package com.baidu.netdisA.ui.preview;

import android.content.ContentValues;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import java.util.ArrayList;

class ResumeRunningTasksRunnable implements Runnable {
    final PreviewTaskManager mManager;
    final ArrayList mRunningTaskIds;

    ResumeRunningTasksRunnable(PreviewTaskManager manager, ArrayList runningTaskIds) {
        mManager = manager;
        mRunningTaskIds = runningTaskIds;
    }

    @Override
    public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
      synchronized (PreviewTaskManager.class) {
          if (mRunningTaskIds == null || mRunningTaskIds.isEmpty()) {
              // Null or empty lists return before the update; an empty list would otherwise give
              // the clause "_id IN()".
              return;
          }
          new StringBuilder("resumeRunningTasks runningTaskIds.size:").append(mRunningTaskIds.size());
          ContentValues values = new ContentValues(1);
          values.put(
                  "state",
                  Integer.valueOf(100));

          String currentBduss = AccountUtils.getInstance().getBduss();
          mManager.mContext.getContentResolver().update(
                  TransferContract.DownloadTasks
                          .processingNotifyUri(currentBduss), values,
                          "_id IN(" +
                          TextUtils.join(",", mRunningTaskIds) + ")", null);
          // Clearing inside the lock means a second run on the same list does nothing.
          mRunningTaskIds.clear();
      }
    }
}
