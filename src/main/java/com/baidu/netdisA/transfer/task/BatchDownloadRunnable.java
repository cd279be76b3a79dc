/*
 * Runs one batch of downloadables through processors built by the factory, on the manager's
 * executor thread, while holding the download provider's lock. Batches of more than ten items are
 * written inside provider transactions, which are committed and reopened part way with observers
 * notified at each commit. At the end the receiver learns whether any processor was created, and
 * event 103 is broadcast.
 */
package com.baidu.netdisA.transfer.task;

import android.os.SystemClock;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.storage.db.download.DownloadTasksProvider;

import java.util.ArrayList;
import java.util.List;

class BatchDownloadRunnable implements Runnable {

    final IDownloadProcessorFactory factory;
    final List items;
    final TaskResultReceiver receiver;
    final int mode;
    final DownloadTaskManager owner;

    BatchDownloadRunnable(DownloadTaskManager owner, List items, TaskResultReceiver receiver, IDownloadProcessorFactory factory, int mode) {
        this.owner = owner;
        this.items = items;
        this.receiver = receiver;
        this.factory = factory;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (!CollectionUtils.isCollectionEmpty(items)) {
            // Works on a copy of the list. count is decremented only for items that got a
            // processor, so it holds roughly how many are still to come.
            List itemsClone = new ArrayList(items);
            int count = itemsClone.size();
            int transactionCount = 0;
            int counter = 0;
            boolean success = false;
            synchronized (DownloadTasksProvider.getOpenable()) {
                // large batches are written inside a transaction that is committed every 50 tasks
                if (count > 10) {
                    DownloadTasksProvider.beginTransactionSafely();
                }
                try {
                    for (Object obj : itemsClone) {
                        final IDownloadable downloadable = (IDownloadable) obj;
                        if (downloadable == null) {
                            continue;
                        }
                        // The second argument is true only while no transaction is open, for
                        // example for every item of a batch of ten or fewer.
                        Processor processor = factory.createProcessor(downloadable, !DownloadTasksProvider.isInTransaction(), owner.userIdKey, owner.accountName, mode);
                        if (processor != null) {
                            success = true;
                            processor.process();
                            // counter is tested before it is incremented, so the first commit
                            // follows the 52nd processed item and later commits follow every
                            // further 51. With 60 items count is 9 at that first commit, so no
                            // transaction is reopened and the last 8 items run outside one.
                            if (counter > 50 && DownloadTasksProvider.isInTransaction()) {
                                counter = 0;
                                DownloadTasksProvider.endTransactionSafely();
                                // Only the second mid-batch commit (transactionCount 1) also
                                // notifies the scheduler URI. The wait before reopening is 500 ms
                                // after the first commit and 100 ms after later ones.
                                owner.notifyTasksChanged(transactionCount == 1);
                                transactionCount++;
                                if (count > 10) {
                                    SystemClock.sleep(100 * (transactionCount == 1 ? 5 : 1));
                                    DownloadTasksProvider.beginTransactionSafely();
                                }
                            }
                            counter++;
                            count--;
                        }
                    }
                    itemsClone.clear();
                } finally {
                    // Success means at least one processor was created, not that any download
                    // finished.
                    if (DownloadTasksProvider.isInTransaction()) {
                        DownloadTasksProvider.endTransactionSafely();
                        owner.notifyTasksChanged(true);
                    }
                    if (receiver != null) {
                        if (success) {
                            receiver.sendSuccess();
                        } else {
                            receiver.sendFailed();
                        }
                    }
                    HandlerBroadcaster.broadcastBundle(103, -1, -1, null);
                }
            }
        } else {
            if (receiver != null) {
                receiver.sendFailed();
            }
        }
    }
}
