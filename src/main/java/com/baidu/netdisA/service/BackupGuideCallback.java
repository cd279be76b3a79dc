/*
 * Decides how to present the backup privilege-change guide when the privilege guide helper calls
 * back. Nothing happens while the receiver reports a navigable page on top. With a network
 * connection it opens the in-app guide over the top activity. Without one it starts the background
 * guide and applies the privilege change at once.
 */
package com.baidu.netdisA.service;

import android.content.Context;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.account.ui.BackupPrivilegeChangedGuideActivity;
import com.baidu.netdisA.account.ui.PrivilegeBackgroundGuideActivity;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;

import java.util.HashSet;

class BackupGuideCallback implements IPrivilegeChangedGuideCallback {
    final Context context;
    final VipOverdueReceiver receiver;

    BackupGuideCallback(VipOverdueReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onShowGuide(HashSet<Byte> removedBackupTypes) {
        if (!this.receiver.isOnNavigablePage()) {
            if (NetWorkUtils.isConnected(this.context)) {
                // With no top activity the guide is dropped, not deferred.
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    BackupPrivilegeChangedGuideActivity.startBackupPrivilegeChangedGuideActivity(activity, this, removedBackupTypes);
                    return;
                }
                return;
            }
            // Offline path: the settings are saved, lost backup types are disabled and the guide
            // flag is set here, because onGuideFinish does nothing.
            PrivilegeBackgroundGuideActivity.startBackupBackgroundGuideActivity(this.context, this);
            BackupPrivilegeUtils.savePrivilegeChangeSettings();
            BackupPrivilegeUtils.disableLostBackupTypes();
            BackupGuideUtil.setShowGuideWithoutCheck(true);
        }
    }

    @Override
    public void onGuideFinish(int code) {
    }
}
