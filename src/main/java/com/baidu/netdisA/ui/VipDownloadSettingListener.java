/*
 * Records a statistics event whenever the setting item's checkbox is toggled, with one event name
 * for on and another for off; the checkbox state itself is not changed here.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.widget.BaseSettingsItemView;

class VipDownloadSettingListener implements BaseSettingsItemView.OnCheckBoxChanged {

    private final P2PShareSettingFragment fragment;

    VipDownloadSettingListener(P2PShareSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView itemView, boolean isChecked) {
        if (isChecked) {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_075");
        } else {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_076");
        }
    }
}
