/*
 * Tracks an address-book backup run and broadcasts its lifecycle as PimEvent types through the
 * shared observer registry. startBackup stamps the current account as owner, and finishBackup
 * checks that stamp, so a finish event only goes out after a matching start.
 */
package com.baidu.netdisA.backup.pim.logic;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class AddressBackupSubject extends ObservableSubject {

    /**
     * The owner uid is committed before dispatching, so an observer reacting to type 10000 already
     * finds it in ConfigStore.
     */
    public void startBackup() {
        ConfigStore.getInstance().putString(
                "address_owner", AccountUtils.getInstance().getUid());
        ConfigStore.getInstance().commit();

        dispatchEvent(new PimEvent(10000));
    }

    public void finishBackup(boolean success) {
        // If the current account is not the stored owner, the method does nothing: no store is
        // written and no event is sent.
        String owner = ConfigStore.getInstance().getString(
                "address_owner", null);
        // only the account that started the backup receives the finish event
        if (AccountUtils.getInstance().isCurrentUser(owner)) {
            PimEvent event = new PimEvent(10001);
            if (success) {
                ConfigStore.getInstance()
                        .putBoolean("contact_db_changed", false);
                ConfigStore.getInstance().commit();
            }

            // The end time is written whether or not the backup succeeded, and the same value is
            // put into the event under "time".
            long time = System.currentTimeMillis();
            PersonalConfigStore.getInstance().putLong("address_process_end_time",
                            time);
            PersonalConfigStore.getInstance().commit();

            boolean setConfig = PersonalConfigStore.getInstance().getBoolean(
                    "config_address", false);
            if (setConfig) {
                PimSyncManager.getInstance().scheduleAlarmSync();
            }

            event.putLong("time", time);
            event.putBoolean("success", success);
            dispatchEvent(event);
        }
    }

    public void notifyCancelled() {
        dispatchEvent(new PimEvent(10004));
    }

    public void notifyPaused() {
        dispatchEvent(new PimEvent(10005));
    }

    public void notifyResumed() {
        dispatchEvent(new PimEvent(10006));
    }
}
