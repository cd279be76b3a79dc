/*
 * Runs checkForUpdate on the manager's background executor, then shuts that executor down under
 * the manager's lock.
 */
package com.baidu.netdisA.util;

class PluginUpdateTask implements Runnable {
    final VideoPluginManager owner;
    
    PluginUpdateTask(VideoPluginManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.checkForUpdate();
        
        synchronized(owner.lock) {
            owner.executor.shutdown();
        }
    }
}
