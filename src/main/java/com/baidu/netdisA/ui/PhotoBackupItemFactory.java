/*
 * Builds the photo-backup row for the quick settings screen in two forms: a plain one made from
 * the activity alone, and one bound to the config's albumBackup value and the activity's package
 * name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.PhotoBackupQuickSettingsItemView;

class PhotoBackupItemFactory implements QuickSettingItemFactory {

    final QuickSettingsActivity activity;
    final QuickSettingConfig config;

    PhotoBackupItemFactory(QuickSettingsActivity activity, QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new PhotoBackupQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        // config.albumBackup and activity.mPackageName are read each time this method is called,
        // not when the factory is built.
        return new PhotoBackupQuickSettingsItemView(activity, config.albumBackup,
                activity.mPackageName);
    }
}
