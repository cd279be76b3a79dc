package com.baidu.netdisA.service;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

import java.util.HashSet;

/**
 * When the overdue-backup guide closes, removes type_overdue from the receiver's dialog queue and
 * stores the time it was shown.
 */
class BackupOverdueGuideCallback implements IPrivilegeChangedGuideCallback{

    BackupOverdueGuideCallback(VipOverdueReceiver receiver) {
        mReceiver = receiver;
    }

    private final VipOverdueReceiver mReceiver;

    @Override
    public void onShowGuide(HashSet<Byte> hashSet) {
    }

    @Override
    public void onGuideFinish(int i) {
        if (mReceiver.dialogManager != null) {
            mReceiver.dialogManager.removeDialog("type_overdue");
        }
        // Uses ServerTimeSync time rather than the device clock. The commit persists the value.
        PersonalConfigStore.getInstance().putLong("backup_overdue_show_time", ServerTimeSync.getCurrentTime());
        PersonalConfigStore.getInstance().commit();
    }
}
