/*
 * Responds to the backup privilege guide for file backup. Nothing happens when the guide is shown.
 * When the guide finishes with any type except 2, the file backup settings screen opens, but only
 * if the ConfigBackup stored under the backup privilege has its file flag set.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.backup.ui.FileBackupSettingActivity;

import java.util.HashSet;

class FileBackupGuideCallback implements IPrivilegeChangedGuideCallback {
    final BackUpCenterActivity activity;

    FileBackupGuideCallback(BackUpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowGuide(HashSet<Byte> set) {

    }

    @Override
    public void onGuideFinish(int type) {
        if (type != 2) {
            final ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getPrivilege(
                        "backup");
            if (configBackup.file) {
                activity.entryActivity(FileBackupSettingActivity.class);
            }
        }
    }
}
