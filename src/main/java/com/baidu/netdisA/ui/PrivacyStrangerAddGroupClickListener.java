/*
 * Handles a tap on the checkbox that limits strangers adding the user to groups. With no network
 * it undoes the toggle; otherwise it puts the row into loading mode and sends account switch 65536
 * with the result going to the fragment's receiver.
 */
package com.baidu.netdisA.ui;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

class PrivacyStrangerAddGroupClickListener implements View.OnClickListener {
    private final PrivacySettingFragment fragment;

    PrivacyStrangerAddGroupClickListener(PrivacySettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only a newly checked box logs an event; unchecking records nothing.
        if (((CheckBox) v).isChecked()) {
            buildLogForPublicalStatistic("cloudp2p_setting_unblock_stranger_add_group");
        }

        // With no network, the toggle is undone and nothing is sent.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.privacy_no_network);
            ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            return;
        }
        fragment.mForbidStrangerAddGroupSetting.switchCheckboxLoadingMode();
        // Unlike the recommend and search switches, the checkbox state is sent as it is: checked
        // sends true.
        CloudP2pServiceLauncher.setAccountSwitch(fragment.getActivity(),
                fragment.mSetStrangerAddGroupReceiver,
                65536,
                ((CheckBox) v).isChecked());
    }

    /**
     * 搜集统计日志
     */
    private void buildLogForPublicalStatistic(String value) {

        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent(value);
    }
}
