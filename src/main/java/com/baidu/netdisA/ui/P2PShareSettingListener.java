/*
 * Records a statistics event when the P2P share checkbox changes, with one event id for checked
 * and another for unchecked. It only logs and changes no setting itself.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.widget.BaseSettingsItemView;

class P2PShareSettingListener implements BaseSettingsItemView.OnCheckBoxChanged {

    private final P2PShareSettingFragment fragment;

    P2PShareSettingListener(P2PShareSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView itemView, boolean isChecked) {
        if (isChecked) {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_077");
        } else {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_078");
        }
    }
}
