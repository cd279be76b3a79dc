/*
 * Carries one backup status to the presenter's status view when run, so that the change can be
 * handed over as a task and delivered later.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.ui.view.IBackupStatusChangedView;

class BackupStatusRunnable implements Runnable {
    final BackCenterPresenter presenter;
    final IBackupStatusChangedView.BackupStatus status;

    BackupStatusRunnable(BackCenterPresenter presenter, IBackupStatusChangedView.BackupStatus status) {
        this.presenter = presenter;
        this.status = status;
    }

    @Override public void run() {
        presenter.statusView.onBackupStatusChanged(status);
    }
}
