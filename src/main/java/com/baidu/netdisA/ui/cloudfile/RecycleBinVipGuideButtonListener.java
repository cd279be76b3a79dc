/*
 * Button click that builds the renew-VIP guide dialog for the stored guideType and shows it only
 * when the dialog exists and the fragment's activity is present and not finishing.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class RecycleBinVipGuideButtonListener implements View.OnClickListener {
    RecycleBinVipGuideButtonListener(RecycleBinFragment fragment, int guideType) {
        this.fragment = fragment;
        this.guideType = guideType;
    }

    final RecycleBinFragment fragment;
    final int guideType;

    @Override
    public void onClick(View v) {
        Dialog dialog = fragment.buildGuideToBeVipDialog(fragment.getActivity(), guideType, false);
        if (dialog != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            dialog.show();
            // Kept on the fragment so it can reach the shown dialog later; the statistics count is
            // made only when the dialog is actually shown.
            fragment.mGuideDialog = dialog;
            // 展示该弹窗统计打点
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_recycle_bin_renewal_vip_guide");
        }
    }
}
