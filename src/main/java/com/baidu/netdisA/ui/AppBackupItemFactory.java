/*
 * Builds the app-backup row for the quick settings screen in two forms: a plain one made from the
 * activity alone, and one bound to the config's appBackup value and the activity's package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.AppBackupQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;

class AppBackupItemFactory implements QuickSettingItemFactory {
    final QuickSettingsActivity activity;
    final QuickSettingConfig config;

    AppBackupItemFactory(QuickSettingsActivity activity, QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new AppBackupQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new AppBackupQuickSettingsItemView(activity, config.appBackup,
                activity.mPackageName);
    }
}
