/*
 * Builds the location mark quick setting view, either plain from the activity alone or, for the
 * backup item, bound to the config's location mark setting, with no package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.LocationMarkSettingsItemView;

class LocationMarkItemFactory implements QuickSettingItemFactory {

    private final QuickSettingsActivity activity;
    private final QuickSettingConfig config;

    LocationMarkItemFactory(final QuickSettingsActivity activity,
            final QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new LocationMarkSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new LocationMarkSettingsItemView(activity, config.locationMark);
    }
}
