package com.baidu.netdisA.ui.presenter;

import android.app.Dialog;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.account.service.UrlUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogFactory;
import com.baidu.netdisA.ui.manager.IShowDialogListener;

class OverdueDialogListener implements IShowDialogListener {
    /**
     * Deadline in seconds, compared against server time divided by 1000.
     */
    final long deadline;
    final String message;
    final String negativeText;
    final String positiveText;
    final ShowOverduePresenter presenter;
    final String title;
    final int type;
    final String fromSource;

    OverdueDialogListener(ShowOverduePresenter showOverduePresenter, long j, String str, String str2, String str3, String str4, String fromSource, int i) {
        this.presenter = showOverduePresenter;
        this.deadline = j;
        this.title = str;
        this.message = str2;
        this.positiveText = str3;
        this.negativeText = str4;
        this.fromSource = fromSource;
        this.type = i;
    }

    @Override // com.baidu.netdisA.ui.manager.IShowDialogListener
    public boolean shouldShow() {
        // Server time is in milliseconds. Once its seconds reach the deadline the dialog is not
        // offered: 1700000000500 ms against deadline 1700000000 returns false.
        if (ServerTimeSync.getCurrentTime() / 1000 >= this.deadline) {
            return false;
        }
        DialogFactory dialogFactory = new DialogFactory();
        Dialog createShareDialog = dialogFactory.createShareDialog(this.presenter.mBaseView.getActivity(), this.title, this.message, this.positiveText, this.negativeText);
        dialogFactory.setListener(new VipOverdueDialogListener(this));
        // If the factory returns no dialog, or the dialog is not showing, nothing is recorded and
        // false is returned.
        if (createShareDialog == null || !createShareDialog.isShowing()) {
            return false;
        }
        createShareDialog.setOnDismissListener(new VipOverdueDismissListener(this));
        // The notice is marked read and the show time is stored only after a showing dialog has
        // been confirmed.
        AccountService.setNoticeRead(BaseApplication.getAppContext());
        ConfigStore2.getInstance().putLong("vip_overdue_show_time", ServerTimeSync.getCurrentTime());
        ConfigStore2.getInstance().commit();
        // The "from" query parameter of fromSource selects which statistics event is logged.
        String from = UrlUtils.getQueryParam(fromSource, "from");
        // Type 2 matches "yreminderpush" values and other types match "reminderpush" values. Any
        // unmatched value logs the matching "_other" event.
        if (this.type == 2) {
            String str = "show_push_vip_overdue_dialog_business_other";
            switch (from) {
                case "yreminderpush0":
                    str = "show_push_vip_overdue_dialog_business_0";
                    break;
                case "yreminderpush1":
                    str = "show_push_vip_overdue_dialog_business";
                    break;
                case "yreminderpush2":
                    str = "show_push_vip_overdue_dialog_business_2";
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(str);
        } else {
            String str2 = "show_push_vip_overdue_dialog_other";
            switch (from) {
                case "reminderpush0":
                    str2 = "show_push_vip_overdue_dialog_0";
                    break;
                case "reminderpush1":
                    str2 = "show_push_vip_overdue_dialog";
                    break;
                case "reminderpush2":
                    str2 = "show_push_vip_overdue_dialog_2";
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(str2);
        }
        return true;
    }
}
