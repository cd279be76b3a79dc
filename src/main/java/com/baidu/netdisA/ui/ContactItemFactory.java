/*
 * Builds the contact quick setting view, either plain from the activity alone or, for the backup
 * item, bound to the config's contact sync setting and the activity's package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.ContactQuickSettingsItemView;

class ContactItemFactory implements QuickSettingItemFactory {

    private final QuickSettingsActivity activity;
    private final QuickSettingConfig config;

    ContactItemFactory(final QuickSettingsActivity activity, final QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new ContactQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new ContactQuickSettingsItemView(activity, config.contactSync, activity.mPackageName);
    }
}
