/*
 * Acts as a main-thread handler that drives polling of rest-task progress for a weakly held
 * RestTaskProgressQueryPolling. Message 100 asks the polling object to start. Message 101 carries
 * the ids of unfinished tasks in an Intent and either sends them to RestTaskLauncher for a
 * progress query or ends the polling round.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;

import java.util.ArrayList;

class RestTaskProgressHandler extends WeakRefHandler {
    public RestTaskProgressHandler(RestTaskProgressQueryPolling restTaskProgressQueryPolling) {
        // Bound to the main looper, so messages are handled there whichever thread sends them,
        // including the thread that runs RestTaskQueryRunnable.
        super(restTaskProgressQueryPolling, Looper.getMainLooper());
    }

    protected void handlePollingMessage(RestTaskProgressQueryPolling restTaskProgressQueryPolling, Message message) {
        switch (message.what) {
            case 100:
                // startPolling runs under the class lock of RestTaskProgressQueryPolling, so it
                // cannot overlap other code that holds the same lock.
                synchronized (RestTaskProgressQueryPolling.class) {
                    if (restTaskProgressQueryPolling != null) {
                        restTaskProgressQueryPolling.startPolling();
                    }
                }
                return;
            case 101:
                ArrayList<String> stringArrayListExtra = ((Intent) message.obj).getStringArrayListExtra("query_uncomplete_task_list");
                new StringBuilder("onRestTasksProgressQuery ::ids ").append(stringArrayListExtra);
                // A null or empty id list, or no network connection, clears pollingStarted and
                // sends no query.
                if (CollectionUtils.isCollectionEmpty(stringArrayListExtra) || !NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    restTaskProgressQueryPolling.pollingStarted = false;
                    return;
                } else {
                    // The ids go out with the polling object's queryReceiver, which is handed to
                    // RestTaskLauncher along with them.
                    RestTaskLauncher.queryRestTasksProgress(NetDiskApplication.getAppContext(), restTaskProgressQueryPolling.queryReceiver, stringArrayListExtra);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message message) {
        handlePollingMessage((RestTaskProgressQueryPolling) target, message);
    }
}
