/*
 * Deletes the notification count entry for one path from the content provider, at the lowest
 * thread priority, on whatever thread runs it.
 */
package com.baidu.netdisA.ui.presenter;

import android.os.Process;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.cloudp2p.provider.NotificationCountUris;

class ProviderDeleteRunnable implements Runnable {
    final MainActivityPresenter presenter;
    final String path;

    ProviderDeleteRunnable(MainActivityPresenter mainActivityPresenter, String path) {
        this.presenter = mainActivityPresenter;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The lowest priority lets the delete yield to UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        // The selection and its arguments are null, so the URI built from the path alone decides
        // what is deleted.
        NetDiskApplication.getAppContext().getContentResolver().delete(NotificationCountUris.buildNotificationCountsUri(this.path), null, null);
    }
}
