/*
 * Builds the video quick setting view, either plain from the activity alone or, for the backup
 * item, bound to the config's video plugin download setting, with no package name.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.storage.config.QuickSettingConfig;
import com.baidu.netdisA.ui.widget.quicksettings.BaseQuickSettingsItemView;
import com.baidu.netdisA.ui.widget.quicksettings.VideoQuickSettingsItemView;

class VideoItemFactory implements QuickSettingItemFactory {

    private final QuickSettingsActivity activity;
    private final QuickSettingConfig config;

    VideoItemFactory(final QuickSettingsActivity activity, final QuickSettingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public BaseQuickSettingsItemView createItem() {
        return new VideoQuickSettingsItemView(activity);
    }

    @Override
    public BaseQuickSettingsItemView createBackupItem() {
        return new VideoQuickSettingsItemView(activity, config.videoPluginDownload);
    }
}
