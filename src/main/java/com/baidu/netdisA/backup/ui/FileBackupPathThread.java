/*
 * Background thread that tells the file backup manager a path was added. Nothing happens when the
 * manager is not connected.
 */
package com.baidu.netdisA.backup.ui;

class FileBackupPathThread extends Thread {

    final BackupFileListActivity activity;

    final String path;

    FileBackupPathThread(BackupFileListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        if (activity.mFileBackupManager != null) {
            activity.mFileBackupManager.onPathAdded(path);
        }
    }

}
