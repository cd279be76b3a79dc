/*
 * Handles a tap on the recommend-me privacy checkbox. It logs the new choice and undoes it when
 * there is no network; otherwise it puts the setting row into loading mode and sends account
 * switch 1024 through the P2P service with the result going to the fragment's receiver.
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

class PrivacyRecommendClickListener implements View.OnClickListener {
    private final PrivacySettingFragment fragment;

    PrivacyRecommendClickListener(PrivacySettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled by the time onClick runs, so isChecked() is the new
        // choice: checked logs the unblock event, unchecked logs the block event.
        if (((CheckBox) v).isChecked()) {
            buildLogForPublicalStatistic("cloudp2p_setting_unblock_recommend_me");
        } else {
            buildLogForPublicalStatistic("cloudp2p_setting_block_recommend_me");
        }

        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            // With no network, the toggle is undone so the box keeps showing the unchanged
            // setting; the event above has still been logged.
            ToastHelper.showLongToast(R.string.privacy_no_network);
            ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
            return;
        }
        fragment.mRecommendMeSetting.switchCheckboxLoadingMode();
        // The value sent is the inverse of the checkbox: checking the box sends false, and
        // unchecking it sends true.
        CloudP2pServiceLauncher.setAccountSwitch(fragment.getActivity(),
                fragment.mSetRecommendMeSwitchReceiver,
                1024,
                !((CheckBox) v).isChecked());
    }

    /**
     * 搜集统计日志
     */
    private void buildLogForPublicalStatistic(String value) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent(value);
    }
}
