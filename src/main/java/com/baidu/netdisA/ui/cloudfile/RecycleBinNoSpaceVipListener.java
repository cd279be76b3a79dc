/*
 * OK on the recycle-bin no-space dialog opens the VIP page when the network check passes and the
 * fragment still has an activity; the click is counted in both cases.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.vip.VipActivity;

class RecycleBinNoSpaceVipListener implements DialogCtrListener {
    RecycleBinNoSpaceVipListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        // 跳转到vip购买页面
        if (new NetworkStateChecker(NetDiskApplication.getAppContext()).checkNetworkWithTips()
                && fragment.getActivity() != null) {
            // The activity check guards against a fragment that is already detached when the
            // dialog button is pressed.
            VipActivity.startActivity(fragment.getActivity(), 4);
        }
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "recycle_bin_restore_no_space_buy_vip_click");
    }
}
