package com.baidu.netdisA.ui.presenter;

import android.os.Process;

import com.baidu.netdisA.NetDiskApplication;

class BackgroundTaskRunnable implements Runnable {
    final MainActivityPresenter presenter;

    BackgroundTaskRunnable(MainActivityPresenter mainActivityPresenter) {
        this.presenter = mainActivityPresenter;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posts the new-message notification at the lowest thread priority so it does not compete with UI work.
        Process.setThreadPriority(19);
        this.presenter.cloudP2pHelper.showNotification(NetDiskApplication.getAppContext());
    }
}
