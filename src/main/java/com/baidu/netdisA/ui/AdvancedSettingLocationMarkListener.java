/*
 * Saves the location-mark checkbox to ConfigStore as the inverted flag disable_location_mark, so a
 * checked box stores false, then has the album backup controller broadcast its observer state.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupController;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;

class AdvancedSettingLocationMarkListener implements BaseSettingsItemView.OnCheckBoxChanged {
    final AdvancedSettingFragment fragment;
    AdvancedSettingLocationMarkListener(AdvancedSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView preference, boolean newValue){
        ConfigStore.getInstance().putBoolean("disable_location_mark",
                !newValue);
        // Commit follows the put so the stored value is written before the broadcast goes out.
        ConfigStore.getInstance().commit();
        AlbumBackupController.broadcastObserverState();
    }
}
