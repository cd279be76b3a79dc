/*
 * Reacts to the statistics checkbox by broadcasting message 5011 with zero arguments and no bundle
 * through HandlerBroadcaster; the new checkbox value is not passed, so handlers get no on or off
 * value from this message.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.widget.BaseSettingsItemView;
import com.baidu.netdisA.widget.BaseSettingsItemView;

class AdvancedSettingStatisticsListener implements BaseSettingsItemView.OnCheckBoxChanged {
    final AdvancedSettingFragment fragment;
    AdvancedSettingStatisticsListener(AdvancedSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView preference, boolean newValue) {
        HandlerBroadcaster.broadcastBundle(5011, 0, 0, null);
    }
}
