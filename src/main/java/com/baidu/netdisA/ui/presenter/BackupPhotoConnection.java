package com.baidu.netdisA.ui.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisA.backup.BackupBinder;

/**
 * Binding of BackupService for the photo backup of BackCenterPresenter: once bound, the presenter
 * takes the service's manager and refreshBackup registers it as listener and shows the status.
 */
class BackupPhotoConnection implements ServiceConnection {
    final BackCenterPresenter presenter;

    BackupPhotoConnection(BackCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof BackupBinder) {
            presenter.photoBackup = ((BackupBinder) service).getService().getPhotoBackupTask();
            if (presenter.photoBackup != null) {
                presenter.refreshBackup(BackCenterPresenter.BackupType.PHOTO);
                presenter.notifyStatus(presenter.getBackupStatus());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        presenter.photoBackup = null;
    }
}
