/*
 * Handles a tap on the stranger-message privacy checkbox. It logs the new choice and undoes it
 * when there is no network; otherwise it puts the row into loading mode and sends account switch
 * 256 with the result going to the fragment's receiver.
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

class PrivacyStrangerMsgClickListener implements View.OnClickListener {
    private final PrivacySettingFragment fragment;

    PrivacyStrangerMsgClickListener(PrivacySettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // onClick runs after the checkbox has toggled, so isChecked() is the new choice: checked
        // logs unblock, unchecked logs block.
        if (((CheckBox) v).isChecked()) {
            buildLogForPublicalStatistic("cloudp2p_setting_unblock_stranger_message");
        } else {
            buildLogForPublicalStatistic("cloudp2p_setting_block_stranger_message");
        }

        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.privacy_no_network);
            ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            return;
        }
        fragment.mForbidStrangerMsgSetting.switchCheckboxLoadingMode();
        // The checkbox state is sent as it is, so a newly checked box sends true.
        CloudP2pServiceLauncher.setAccountSwitch(fragment.getActivity(), fragment.mSetStrangerSwitchReceiver,
                256,
                ((CheckBox) v).isChecked());
    }

    /**
     * 搜集统计日志
     */
    private void buildLogForPublicalStatistic(String value) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent(value);
    }
}
