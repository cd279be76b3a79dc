/*
 * Runnable that, when run, starts a sync through the PimSyncManager singleton with the argument 3.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;

class PimBackupRunnable implements Runnable {
    final QuickSettingsActivity activity;

    PimBackupRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PimSyncManager.getInstance().startSync(3);
    }
}
