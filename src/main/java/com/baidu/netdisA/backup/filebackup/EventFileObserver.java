/*
 * An observer that records each changed path once in the watcher's shared list and wakes the
 * notifier thread.
 */
package com.baidu.netdisA.backup.filebackup;

class EventFileObserver extends RecursiveFileObserver {
    final BaseFileWatcher owner;
    EventFileObserver(BaseFileWatcher owner, String path, int mask) {
        super(path, mask);
        this.owner = owner;
    }
    
    @Override
    public void onPathChanged(String path) {
        synchronized (owner.changedPaths) {
            if (!owner.changedPaths.contains(path)){
                owner.changedPaths.add(path);
            }
        }
        // Signals only while the notifier is marked waiting; otherwise the notifier picks up the
        // new path when it drains the list after its sleep.
        if (owner.waiting) {
            synchronized (owner.notifyThread) {
                owner.notifyThread.notifyAll();
            }
        }
    }
    
}
