/*
 * Saves the no-image checkbox into PersonalConfigStore as setting_no_image, stored inverted:
 * checking the box stores false and unchecking stores true, and the commit right after the put
 * keeps the change.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;

class AdvancedSettingNoImageListener implements BaseSettingsItemView.OnCheckBoxChanged {
    final AdvancedSettingFragment fragment;
    AdvancedSettingNoImageListener(AdvancedSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView preference, boolean newValue){
        PersonalConfigStore.getInstance().putBoolean("setting_no_image",
                !newValue);
        PersonalConfigStore.getInstance().commit();
    }
}
