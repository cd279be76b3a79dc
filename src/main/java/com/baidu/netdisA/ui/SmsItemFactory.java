/*
 * Builds the SMS quick setting view, either plain from the activity alone or, for the backup item,
 * bound to the config's SMS backup setting and the activity's package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.SMSQuickSettingsItemView;

class SmsItemFactory implements QuickSettingItemFactory {

    private final QuickSettingsActivity activity;
    private final QuickSettingConfig config;

    SmsItemFactory(final QuickSettingsActivity activity, final QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new SMSQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new SMSQuickSettingsItemView(activity, config.smsBackup, activity.mPackageName);
    }
}
