/*
 * Posted task that gives the fragment the backup manager's pending count so it can show the
 * starting state.
 */
package com.baidu.netdisA.backup.ui;

class AlbumBackupStartRunnable implements Runnable {

    final AlbumBackupFragmentView fragmentView;

    AlbumBackupStartRunnable(AlbumBackupFragmentView view) {
        fragmentView = view;
    }

    @Override
    public void run() {
        if (!fragmentView.isAdded()) {
            return;
        }

        // Expects mBackupManager to be connected, because getPendingCount is called without a null
        // check.
        fragmentView.handleStarting(fragmentView.mBackupManager.getPendingCount());
    }

}
