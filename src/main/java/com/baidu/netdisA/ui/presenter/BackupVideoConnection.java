package com.baidu.netdisA.ui.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

/**
 * Binding of BackupService for the video backup of BackCenterPresenter: once bound, the presenter
 * takes the service's manager and refreshBackup registers it as listener and shows the status.
 */
class BackupVideoConnection implements ServiceConnection {
    final BackCenterPresenter presenter;

    BackupVideoConnection(BackCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof BackupBinder) {
            presenter.videoBackup = ((BackupBinder) service).getService().getVideoBackupTask();
            if (presenter.videoBackup != null) {
                presenter.refreshBackup(BackCenterPresenter.BackupType.VIDEO);
                presenter.notifyStatus(presenter.getBackupStatus());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        presenter.videoBackup = null;
    }
}
