/*
 * Runs once an album backup pass completes and hands the pass's error code to the fragment view.
 * Nothing happens after the fragment is detached.
 */
package com.baidu.netdisA.backup.ui;

import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;

class AlbumBackupCompleteRunnable implements Runnable {

    final int errorCode;

    final AlbumBackupFragmentView fragmentView;

    AlbumBackupCompleteRunnable(AlbumBackupFragmentView view, int code) {
        fragmentView = view;
        errorCode = code;
    }

    @Override
    public void run() {
        new StringBuilder("onComplete errorcode=").append(errorCode);
        if (fragmentView.isDetached()) {
            return;
        }

        // A fresh AutoBackupSettings is read on each run, so the branch follows the current
        // setting. When auto backup is off, the error code is dropped and the default state is
        // shown.
        AutoBackupSettings backupSettings = new AutoBackupSettings();
        if (!backupSettings.isAutoBackupEnabled()) {
            fragmentView.handleAlbumBackupDefault();
        } else {
            fragmentView.handleAlbumBackupEnd(errorCode);
        }
    }

}
