/*
 * Builds the call log quick setting view, either plain from the activity alone or, for the backup
 * item, bound to the config's call log backup setting and the activity's package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.CalllogQuickSettingsItemView;

class CallLogItemFactory implements QuickSettingItemFactory {

    private final QuickSettingsActivity activity;
    private final QuickSettingConfig config;

    CallLogItemFactory(final QuickSettingsActivity activity, final QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new CalllogQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new CalllogQuickSettingsItemView(activity, config.callLogBackup, activity.mPackageName);
    }
}
