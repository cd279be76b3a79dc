/*
 * Clears the cloud image database cache for the currently signed-in account when run.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageDbWriter;

class DbUpdateRunnable implements Runnable {
    final TimelineFragment fragment;

    DbUpdateRunnable(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The writer is keyed by the account's bduss, so only that account's cache is cleared.
        CloudImageDbWriter cloudImageDbWriter = new CloudImageDbWriter(AccountUtils.getInstance().getBduss());
        // The application context is used, so the clear does not depend on the fragment still
        // being attached.
        cloudImageDbWriter.clearCache(NetDiskApplication.getAppContext());
    }
}
