package com.baidu.netdisA.ui.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

/**
 * Binding of BackupService for the file backup of BackCenterPresenter: once bound, the presenter
 * takes the service's manager and refreshBackup registers it as listener and shows the status.
 */
class BackupFileConnection implements ServiceConnection {
    final BackCenterPresenter presenter;

    BackupFileConnection(BackCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof BackupBinder) {
            presenter.fileBackup = ((BackupBinder) service).getService().getFileBackupManager();
            if (presenter.fileBackup != null) {
                presenter.refreshBackup(BackCenterPresenter.BackupType.FILE);
                presenter.notifyStatus(presenter.getBackupStatus());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        presenter.fileBackup = null;
    }
}
