package com.baidu.netdisA.transfer.task;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.service.NetdiskService;

/**
 * Starts the transfer schedulers of the signed-in account, as the login path does: the service
 * loads the stored upload and download tasks and runs them.
 */
public class TransferTaskManager {

    /**
     * Does nothing while the application context is not there yet.
     */
    public static void init() {
        Context context = NetDiskApplication.getAppContext();
        if (context == null) {
            return;
        }
        context.startService(new Intent(context, NetdiskService.class)
                .setAction("com.baidu.netdisA.ACTION_INITIAL_SCHEDULERS"));
    }
}
