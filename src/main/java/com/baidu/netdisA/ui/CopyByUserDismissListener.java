/*
 * When the dialog is dismissed, runs the fragment view's error cleanup, counts a cancel statistic
 * chosen by guide type, and finishes the hosting activity. Guide type 4, guide types 1 or 2, and
 * guide type 1000 each map to their own counter; any other type counts nothing.
 */
package com.baidu.netdisA.ui;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class CopyByUserDismissListener implements DialogInterface.OnDismissListener {
    final int guideType;
    final CopyByUserFragmentView fragmentView;

    CopyByUserDismissListener(CopyByUserFragmentView copyByUserFragmentView, int guideType) {
        this.fragmentView = copyByUserFragmentView;
        this.guideType = guideType;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.fragmentView.handleAfterError();
        if (4 == this.guideType) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_no_space_guide_buy_dialog_cancel");
        } else if (1 == this.guideType || 2 == this.guideType) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_buy_dialog_cancel");
        } else if (1000 == this.guideType) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("personal_save_file_guide_3_buy_dialog_cancel");
        }
        // Finishing comes last and runs for every guide type, so the statistic is counted before
        // the activity goes away.
        this.fragmentView.getActivity().finish();
    }
}
