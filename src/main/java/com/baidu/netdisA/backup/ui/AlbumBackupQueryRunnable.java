/*
 * Posted task that asks a still-attached album backup fragment to handle a backup query.
 */
package com.baidu.netdisA.backup.ui;

class AlbumBackupQueryRunnable implements Runnable {

    final AlbumBackupFragmentView fragmentView;

    AlbumBackupQueryRunnable(AlbumBackupFragmentView view) {
        fragmentView = view;
    }

    @Override
    public void run() {
        if (!fragmentView.isDetached()) {
            fragmentView.handleAlbumBackupQuery();
        }
    }

}
