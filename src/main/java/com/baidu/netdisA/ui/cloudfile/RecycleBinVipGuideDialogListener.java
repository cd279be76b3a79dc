/*
 * Same flow as the guide button listener: builds the renew-VIP guide dialog for guideType, shows
 * it only on a live activity, stores it in mGuideDialog and counts the showing.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class RecycleBinVipGuideDialogListener implements View.OnClickListener {
    RecycleBinVipGuideDialogListener(RecycleBinFragment fragment, int guideType) {
        this.fragment = fragment;
        this.guideType = guideType;
    }

    final RecycleBinFragment fragment;
    final int guideType;

    @Override
    public void onClick(View view) {
        Dialog dialog = fragment.buildGuideToBeVipDialog(fragment.getActivity(), guideType, false);
        // Showing a dialog on a missing or finishing activity would fail, hence these checks
        // before show.
        if (dialog != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            dialog.show();
            fragment.mGuideDialog = dialog;
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("show_recycle_bin_renewal_vip_guide");
        }
    }
}
