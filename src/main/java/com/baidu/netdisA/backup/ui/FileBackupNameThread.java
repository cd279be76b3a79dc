/*
 * Background thread that tells the file backup manager a path was removed. Nothing happens when
 * the manager is not connected.
 */
package com.baidu.netdisA.backup.ui;

class FileBackupNameThread extends Thread {

    final BackupFileListActivity activity;

    final String path;

    FileBackupNameThread(BackupFileListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        if (activity.mFileBackupManager != null) {
            activity.mFileBackupManager.onPathRemoved(path);
        }
    }

}
