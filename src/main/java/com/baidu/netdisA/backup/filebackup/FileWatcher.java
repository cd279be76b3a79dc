/*
 * A watcher that forwards each batch of changed paths to FileBackupManager.processChanges.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.Context;

import java.util.ArrayList;

class FileWatcher extends BaseFileWatcher {
    	
    final FileBackupManager owner;
    
    FileWatcher(FileBackupManager owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    /**
     * Synchronized, so this watcher processes batches one at a time.
     */
    @Override
    public synchronized void onChangesDetected(ArrayList<String> changes) {
        owner.processChanges(changes);
    }
    
}
