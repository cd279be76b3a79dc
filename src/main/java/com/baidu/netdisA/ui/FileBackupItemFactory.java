/*
 * Builds the file-backup row for quick settings in two forms: a plain one, and one bound to the
 * stored backup type and the activity's package name. In both forms the activity is passed to the
 * view twice.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.FileBackupQuickSettingsItemView;

class FileBackupItemFactory implements QuickSettingItemFactory {

    final QuickSettingsActivity activity;
    final int backupType;

    FileBackupItemFactory(QuickSettingsActivity activity, int backupType) {
        this.activity = activity;
        this.backupType = backupType;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new FileBackupQuickSettingsItemView(activity, activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        // backupType is fixed when the factory is built, while mPackageName is read each time this
        // method is called.
        return new FileBackupQuickSettingsItemView(activity, backupType, activity.mPackageName, activity);
    }
}
