/*
 * Runs clearOldInstall without forcing it on the manager's background executor, then shuts that
 * executor down under the manager's lock.
 */
package com.baidu.netdisA.util;

import com.baidu.netdisA.NetDiskApplication;

class PluginCheckTask implements Runnable {
    final VideoPluginManager owner;
    
    PluginCheckTask(VideoPluginManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.clearOldInstall(NetDiskApplication.getAppContext(), false);
        
        synchronized(owner.lock) {
            owner.executor.shutdown();
        }
    }
}
