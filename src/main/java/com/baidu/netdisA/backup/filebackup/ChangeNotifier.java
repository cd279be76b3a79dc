/*
 * A thread that turns individual change notifications into batches for the watcher's
 * onChangesDetected.
 */
package com.baidu.netdisA.backup.filebackup;

import java.util.ArrayList;

class ChangeNotifier extends Thread {
    
    final BaseFileWatcher owner;
    ChangeNotifier(BaseFileWatcher change) {
        super();
        owner = change;
    }
    
    @Override
    public void run() {
        while (owner.running) {
            try {
                // Marked before waiting so EventFileObserver knows to notify this thread.
                owner.waiting = true;
                synchronized (this) {
                    if (owner.changedPaths.size() == 0) {
                        wait();
                    }
                }
                owner.waiting = false;
                // Waits notifyDelay so that changes arriving in that window go out in the same
                // batch.
                Thread.sleep(BaseFileWatcher.notifyDelay);
                synchronized (owner.changedPaths) {
                    if (owner.changedPaths.size() > 0) {
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.addAll(owner.changedPaths);
                        owner.changedPaths.clear();
                        // Runs while holding the changedPaths lock, so observers adding paths
                        // block until processing returns.
                        owner.onChangesDetected(paths);
                        paths.clear();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt from stop ends the current wait or sleep, and the loop then checks
                // running again.
                e.getMessage();
            }
        }
    }
    
}
