/*
 * Decides whether the VIP-overdue dialog is shown and, when it is, records and reports the
 * showing. shouldShow refuses once the synced server time has reached the deadline, builds a
 * share-style dialog with VipOverdueDialogListener on its buttons, and continues only if that
 * dialog is already showing. It then adds VipOverdueDismissListener, marks the notice read, stores
 * the show time and logs one event chosen from type and the "from" query parameter of fromSource.
 */
package com.baidu.netdisA.ui.presenter;

import android.app.Dialog;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.account.service.UrlUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogFactory;
import com.baidu.netdisA.ui.manager.IShowDialogListener;

class OverdueDialogListener implements IShowDialogListener {
    /**
     * Compared in seconds, because the server time in milliseconds is divided by 1000 before the
     * check.
     */
    final long deadline;
    final String message;
    final String negativeText;
    final String positiveText;
    final ShowOverduePresenter presenter;
    final String title;
    final int type;
    final String fromSource;

    OverdueDialogListener(ShowOverduePresenter showOverduePresenter, long deadline, String title, String message, String positiveText, String negativeText, String fromSource, int type) {
        this.presenter = showOverduePresenter;
        this.deadline = deadline;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.fromSource = fromSource;
        this.type = type;
    }

    @Override // com.baidu.netdisA.ui.manager.IShowDialogListener
    public boolean shouldShow() {
        // For example, with a deadline of 1700, a server time of 1699999 ms gives 1699 and the
        // dialog can still be shown, while 1700000 ms gives 1700 and the dialog is skipped.
        if (ServerTimeSync.getCurrentTime() / 1000 >= this.deadline) {
            return false;
        }
        DialogFactory dialogFactory = new DialogFactory();
        Dialog dialog = dialogFactory.createShareDialog(this.presenter.mBaseView.getActivity(), this.title, this.message, this.positiveText, this.negativeText);
        dialogFactory.setListener(new VipOverdueDialogListener(this));
        // Only a dialog that is already showing after creation counts. A null or hidden dialog
        // returns false before anything is stored or logged.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        dialog.setOnDismissListener(new VipOverdueDismissListener(this));
        AccountService.setNoticeRead(BaseApplication.getAppContext());
        // Stores the raw millisecond time, unlike the seconds used for the deadline check.
        PersonalConfigStore.getInstance().putLong("vip_overdue_show_time", ServerTimeSync.getCurrentTime());
        PersonalConfigStore.getInstance().commit();
        String from = UrlUtils.getQueryParam(fromSource, "from");
        // Type 2 uses the business event names with the "yreminderpush" sources, and any other
        // type uses the plain names with the "reminderpush" sources. A from value outside the
        // three listed, such as "reminderpush3", keeps the _other event.
        if (this.type == 2) {
            String event = "show_push_vip_overdue_dialog_business_other";
            switch (from) {
                case "yreminderpush0":
                    event = "show_push_vip_overdue_dialog_business_0";
                    break;
                case "yreminderpush1":
                    event = "show_push_vip_overdue_dialog_business";
                    break;
                case "yreminderpush2":
                    event = "show_push_vip_overdue_dialog_business_2";
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(event);
        } else {
            String event = "show_push_vip_overdue_dialog_other";
            switch (from) {
                case "reminderpush0":
                    event = "show_push_vip_overdue_dialog_0";
                    break;
                case "reminderpush1":
                    event = "show_push_vip_overdue_dialog";
                    break;
                case "reminderpush2":
                    event = "show_push_vip_overdue_dialog_2";
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(event);
        }
        return true;
    }
}
