/*
 * Lowers the thread priority, then reads the ids of tasks in state 100 or 104, keyed by remote
 * URL, and after a one-second wait drops the ids of tasks that this batch queues again. It then
 * hands the items to the manager as a receiver-backed batch. When the batch reports its result,
 * the receiver sets the ids still in the map to state 100, whether the batch succeeded or failed.
 */
package com.baidu.netdisA.transfer.task;

import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.IDownloadable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DelayedStartRunnable implements Runnable {

    final IDownloadProcessorFactory factory;
    final List items;
    final int mode;
    final DownloadTaskManager owner;

    DelayedStartRunnable(DownloadTaskManager owner, List items, IDownloadProcessorFactory factory, int mode) {
        this.owner = owner;
        this.items = items;
        this.factory = factory;
        this.mode = mode;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        if (!items.isEmpty()) {
            final Map<String, Integer> pendingUrlsToId = owner.getUrlToIdMap();

            TaskResultReceiver receiverImpl = new TaskResultReceiver(this, new Handler(BaseApplication.getAppContext().getMainLooper())) {
                @Override
                public void onSuccess() {
                    // The map is captured here, so the removals made below decide which ids get
                    // reset.
                    owner.markWaiting(pendingUrlsToId.values());
                }

                @Override
                public void onFailed() {
                    onSuccess();
                }
            };

            SystemClock.sleep(1000L);
            if (!pendingUrlsToId.isEmpty()) {
                // tasks that are queued again in this batch are left out of the map
                final ArrayList<Integer> bothRemotePaths = new ArrayList<Integer>();
                for (Object obj : items) {
                    final IDownloadable d = (IDownloadable) obj;
                    String remotePath;
                    // Type 11 items are matched against the remote_url keys by their smooth path,
                    // and all other items by their file path.
                    if (d.getDownloadType() == 11) {
                        remotePath = d.getSmoothPath();
                    } else {
                        remotePath = d.getFilePath();
                    }
                    Integer id = pendingUrlsToId.get(remotePath);
                    if (id != null) {
                        bothRemotePaths.add(id);
                    }
                }
                // Removing through values() deletes the map entries whose id matched.
                pendingUrlsToId.values().removeAll(bothRemotePaths);
            }
            owner.startDownloadsWithReceiver(items, factory, receiverImpl, mode);
        }
    }
}
