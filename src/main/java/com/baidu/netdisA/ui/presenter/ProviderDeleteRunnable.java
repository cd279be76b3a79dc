package com.baidu.netdisA.ui.presenter;

import android.os.Process;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudp2p.provider.NotificationCountUris;

class ProviderDeleteRunnable implements Runnable {
    final MainActivityPresenter presenter;
    final String path;

    ProviderDeleteRunnable(MainActivityPresenter mainActivityPresenter, String str) {
        this.presenter = mainActivityPresenter;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 19 is THREAD_PRIORITY_LOWEST, so the delete yields to UI work.
        Process.setThreadPriority(19);
        // Deletes the notification count entries for this path through the application's content
        // resolver.
        NetDiskApplication.getAppContext().getContentResolver().delete(NotificationCountUris.buildNotificationCountsUri(this.path), null, null);
    }
}
