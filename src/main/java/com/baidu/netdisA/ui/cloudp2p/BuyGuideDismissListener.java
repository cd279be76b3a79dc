/*
 * Logs a cancel event for a purchase guide dialog when it is dismissed, chosen by guide type code,
 * then calls handleAfterError(true) on the copy fragment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BuyGuideDismissListener implements DialogInterface.OnDismissListener {

    final MboxCopyByUserFragmentView fragment;
    final int guideType;

    BuyGuideDismissListener(MboxCopyByUserFragmentView fragment, int guideType) {
        this.fragment = fragment;
        this.guideType = guideType;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Types 1 and 2 share one event name, 4 and 1000 each have their own, and any other code
        // logs nothing.
        if (guideType == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_no_space_guide_buy_dialog_cancel");
        } else if (guideType == 1 || guideType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_buy_dialog_cancel");
        } else if (guideType == 1000) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_save_file_guide_3_buy_dialog_cancel");
        }
        fragment.handleAfterError(true);
    }
}
