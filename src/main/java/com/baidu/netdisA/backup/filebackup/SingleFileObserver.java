/*
 * Watches one directory and passes its events to the owning RecursiveFileObserver with the entry
 * name joined to this directory's path.
 */
package com.baidu.netdisA.backup.filebackup;

import android.os.FileObserver;

import java.util.List;

/**
 * 监听单个目录，事件转交给所属的 RecursiveFileObserver
 */
class SingleFileObserver extends FileObserver {

    private String path;
    final RecursiveFileObserver owner;

    public SingleFileObserver(RecursiveFileObserver reobserver, String path, int mask) {
        super(path, mask);
        owner = reobserver;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onEvent(int event, String path) {
        // The event's name is relative to this directory: path /sdcard/DCIM with name a.jpg
        // becomes /sdcard/DCIM/a.jpg.
        path = this.path + "/" + path;
        // When the directory itself is deleted or moved, this observer leaves the owner's list and
        // stops. A later poll can then add a new one if the path reappears.
        if (event != FileObserver.MOVE_SELF && event != FileObserver.DELETE_SELF) {
            owner.onEvent(event, path);
        } else {
            List<SingleFileObserver> observers = owner.observers;
            if (observers != null) {
                synchronized (observers) {
                    observers.remove(this);
                }
            }
            stopWatching();
        }
    }

}
