/*
 * Runs one batch of upload items on a background thread: it looks up server-side info for the
 * items' paths, then has a processor created and run for each item. Writes are grouped into
 * database transactions under the lock returned by UploadTaskProvider.getOpenable(). Each commit
 * notifies the owning UploadTaskManager. When the batch finishes, the receiver is told of success
 * and a broadcast goes out.
 */
package com.baidu.netdisA.transfer.task;

import android.os.SystemClock;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.transfer.base.UploadItem;
import com.baidu.netdisA.transfer.storage.db.schema.UploadTaskProvider;

import java.util.HashMap;
import java.util.List;

class UploadBatchRunnable implements Runnable {

    final UploadTaskManager owner;

    final List tasks;

    final IUploadProcessorFactory processorFactory;

    final TaskResultReceiver resultReceiver;

    /**
     * The list is assumed to hold UploadItem elements; run() casts it that way.
     */
    UploadBatchRunnable(UploadTaskManager owner, List tasks, IUploadProcessorFactory factory, TaskResultReceiver receiver) {
        this.owner = owner;
        this.tasks = tasks;
        this.processorFactory = factory;
        this.resultReceiver = receiver;
    }

    @Override
    public void run() {

        long currentTime = System.currentTimeMillis();
        // May return null when the cursor is null; the loop then passes a null info for every
        // item.
        HashMap<String, LoadingKeyListener> existingInfo = owner.queryExistingFileInfo(BaseApplication.appContext,
                tasks);
        int leftCount = tasks.size();
        int transactionCount = 0;
        synchronized (UploadTaskProvider.getOpenable()) {
            // Only batches of more than 10 items use a transaction; smaller ones run with no
            // transaction open.
            if (leftCount > 10) {
                UploadTaskProvider.beginTransaction();
            }
            try {
                // 每批提交超过 50 条时结束事务并通知刷新, 剩余较多时稍作休眠后开启新事务
                int restartTimes = 0;
                for (UploadItem uploadItem : (List<UploadItem>) tasks) {
                    LoadingKeyListener info = existingInfo == null ? null : existingInfo.get(uploadItem.getServerPath());
                    // The third argument is true only while no transaction is open.
                    processorFactory.createProcessor(uploadItem, info, !UploadTaskProvider.isInTransaction()).process();
                    // The count is checked before it is incremented. The first commit therefore
                    // comes after the 52nd item, and later commits come after every further 51
                    // items.
                    if (transactionCount > 50 && UploadTaskProvider.isInTransaction()) {
                        transactionCount = 0;
                        UploadTaskProvider.endTransactionSafely();
                        // Only the second commit asks for a scheduler notification; restartTimes
                        // is still 0 on the first.
                        owner.notifyTaskChanged(restartTimes == 1);
                        restartTimes++;
                        // leftCount still includes the current item, so a new transaction opens
                        // only if more than 10 items remain counting this one.
                        if (leftCount > 10) {
                            // restartTimes has just been incremented, so the first pause is 500 ms
                            // and later ones are 100 ms.
                            SystemClock.sleep(100 * (restartTimes == 1 ? 5 : 1));
                            UploadTaskProvider.beginTransaction();
                        }
                    }
                    transactionCount++;
                    leftCount--;
                }
            } finally {
                // This block also runs when a processor throws. Any open transaction is closed,
                // and sendSuccess is still called.
                if (UploadTaskProvider.isInTransaction()) {
                    UploadTaskProvider.endTransactionSafely();
                    owner.notifyTaskChanged(true);
                }
                if (resultReceiver != null) {
                    resultReceiver.sendSuccess();
                }
                HandlerBroadcaster.broadcastBundle(102, -1, -1, null);
            }
            new StringBuilder("asyncProcessUploadFile  cost = ").append(System.currentTimeMillis() - currentTime);
        }
    }

}
