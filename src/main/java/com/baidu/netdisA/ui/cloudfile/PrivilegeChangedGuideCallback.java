/*
 * Opens the backup privilege-change guide screen for the given types, passing itself as the
 * callback. It does this only while the activity is not finishing. A finished guide triggers
 * nothing here.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.ui.BackupPrivilegeChangedGuideActivity;

import java.util.HashSet;

class PrivilegeChangedGuideCallback implements IPrivilegeChangedGuideCallback {
    final MyNetdiskActivity activity;

    PrivilegeChangedGuideCallback(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideFinish(int type) {
    }

    @Override
    public void onShowGuide(HashSet<Byte> typeList) {
        if (!this.activity.isFinishing()) {
            BackupPrivilegeChangedGuideActivity.startBackupPrivilegeChangedGuideActivity(this.activity, this, typeList);
        }
    }
}
