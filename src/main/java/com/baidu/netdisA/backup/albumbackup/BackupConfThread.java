/*
 * Thread that runs fetchBackupConf once for one account and discards its boolean result.
 */
package com.baidu.netdisA.backup.albumbackup;

final class BackupConfThread extends Thread {
    final String uid;
    final String bduss;

    BackupConfThread(final String uid, final String bduss) {
        this.uid = uid;
        this.bduss = bduss;
    }

    @Override
    public void run() {
        AlbumBackupHelper.fetchBackupConf(uid, bduss);
    }
}
