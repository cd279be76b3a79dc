/*
 * Handles the VIP overdue dialog buttons for an OverdueDialogListener. OK opens the overdue VIP
 * page with that listener's fromSource and logs a click; cancel only logs. Type 2 logs the
 * _business variant of each event name, and every other type logs the plain name.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.vip.VipActivity;

class VipOverdueDialogListener implements DialogCtrListener {
    final OverdueDialogListener presenter;

    VipOverdueDialogListener(OverdueDialogListener overdueDialogListener) {
        this.presenter = overdueDialogListener;
    }

    @Override
    public void onOkBtnClick() {
        // The activity is reached through presenter.presenter, which is the outer presenter's base
        // view.
        VipActivity.startOverdueActivity(this.presenter.presenter.mBaseView.getActivity(), this.presenter.fromSource);
        if (this.presenter.type == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_push_vip_overdue_dialog_ok_business");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_push_vip_overdue_dialog_ok");
        }
    }

    @Override
    public void onCancelBtnClick() {
        if (this.presenter.type == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_push_vip_overdue_dialog_cancel_business");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("click_push_vip_overdue_dialog_cancel");
        }
    }
}
