/*
 * Starts or stops call-log backup as the account logs in or out. On login it registers the PIM
 * observers and runs an automatic backup only when the config_calllog_backup setting is on. On
 * logout it unregisters the observers and stops backup without checking that setting.
 */
package com.baidu.netdisA.calllog.broadcast;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        // Uses the application context, not the receiver's, and does nothing while it is unset.
        if(NetDiskApplication.getAppContext() != null){
            // Defaults to off when the setting was never saved.
            boolean isAutoBackup = PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false);
            if(isAutoBackup){
                new PimObserverManager().register(NetDiskApplication.getAppContext());
                CallLogBackupManager callLogBackupManager = new CallLogBackupManager(NetDiskApplication.getAppContext());
                callLogBackupManager.autoBackup();
            }
        }
    }

    @Override
    protected void onLogout(Context context) {
        if(NetDiskApplication.getAppContext() != null){
            new PimObserverManager().unregister(NetDiskApplication.getAppContext());
            CallLogBackupManager callLogBackupManager = new CallLogBackupManager(NetDiskApplication.getAppContext());
            callLogBackupManager.stopBackup();
        }
    }
    
}
