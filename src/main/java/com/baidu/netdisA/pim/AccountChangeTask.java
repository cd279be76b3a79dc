/*
 * Runs after login: clears the PimSyncManager singleton and starts a sync with argument 5 only
 * when the "config_address" setting is true. The setting defaults to false when it is missing.
 */
package com.baidu.netdisA.pim;

import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

class AccountChangeTask implements Runnable {
    final AccountChangeListener owner;

    AccountChangeTask(AccountChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PimSyncManager.getInstance().clearInstance();

        if (PersonalConfigStore.getInstance().getBoolean("config_address", false)) {
            PimSyncManager.getInstance().startSync(5);
        }
    }
}
