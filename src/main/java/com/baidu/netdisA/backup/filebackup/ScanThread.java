/*
 * A thread that periodically polls every observer of its watcher and hands folders with pending
 * changes to the watcher's FileScanner for scanning.
 */
package com.baidu.netdisA.backup.filebackup;

import com.baidu.netdisA.base.utils.AppUtils;

class ScanThread extends Thread {
    
    final BaseFileWatcher owner;
    ScanThread(BaseFileWatcher change) {
        super();
        owner = change;
    }
    
    @Override
    public void run() {
        while (owner.running) {
            try {
                // Polls every 5 seconds while the app is in the foreground and every 5 minutes
                // otherwise.
                if(AppUtils.isAppInForeground()){
                    Thread.sleep(BaseFileWatcher.scanInterval);
                }else{
                    Thread.sleep(BaseFileWatcher.idleScanInterval);
                }
                //扫描所有监视的目录
                for (int i = 0; i < owner.observers.size(); i++) {
                    RecursiveFileObserver observer = owner.observers.get(i);
                    // Only observers reporting pending changes trigger a scan of their folder.
                    if (observer.pollChanges()) {
                        owner.dispatcher.scanPath(observer.getPath());
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt skips the current pass, and the loop continues while running is
                // true.
                e.getMessage();
            }
        }
    }
    
}
