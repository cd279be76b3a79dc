/*
 * Handles the storage dialog's buttons, and both first reset the fragment's layout after the
 * error. Cancel then logs a statistic. OK opens the VIP screen with argument 5 and logs a
 * statistic, but only when the network check passes.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.vip.VipActivity;

class StorageDialogListener implements DialogCtrListener {
    final BatchTransferCopyByUserFragment fragment;

    StorageDialogListener(BatchTransferCopyByUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().log("cancel_click_in_storage_dialog");
        fragment.resetLayoutAfterError();
    }

    @Override
    public void onOkBtnClick() {
        fragment.resetLayoutAfterError();
        if (new NetworkStateChecker(NetDiskApplication.getAppContext()).checkNetworkWithTips()) {
            // getActivity returns null once the fragment is detached, so this check keeps the
            // screen from being started without a context.
            if (fragment.getActivity() != null) {
                VipActivity.startActivity(fragment.getActivity(), 5);
                NetdiskStatisticsLogForMutilFields.getInstance().log("expansion_click_in_storage_dialog");
            }
        }
    }
}
