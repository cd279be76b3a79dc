/*
 * Carries one download request's context, flags and optional receiver onto the manager's
 * background executor and runs downloadAndInstall with them.
 */
package com.baidu.netdisA.util;

import android.content.Context;
import android.os.ResultReceiver;

class PluginDownloadTask implements Runnable {
    final VideoPluginManager owner;
    final Context context;
    final boolean silent;
    final boolean showDialog;
    final ResultReceiver receiver;
    
    PluginDownloadTask(VideoPluginManager owner, Context context, boolean silent, boolean showDialog, ResultReceiver receiver) {
        this.owner = owner;
        this.context = context;
        this.silent = silent;
        this.showDialog = showDialog;
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        owner.downloadAndInstall(context, silent, showDialog, receiver);
        
        // Taking the lock keeps this shutdown from interleaving with runInBackground's
        // check-and-execute.
        synchronized(owner.lock) {
            owner.executor.shutdown();
        }
    }
}
