/*
 * When the VIP overdue dialog is dismissed, this removes type_overdue from the show-dialog manager
 * and stores the current server time under vip_overdue_show_time.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;

class VipOverdueDismissListener implements DialogInterface.OnDismissListener {
    final OverdueDialogListener presenter;

    VipOverdueDismissListener(OverdueDialogListener overdueDialogListener) {
        this.presenter = overdueDialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.presenter.presenter.mShowDialogManager.removeDialog("type_overdue");
        PersonalConfigStore.getInstance().putLong("vip_overdue_show_time", ServerTimeSync.getCurrentTime());
        // Committed straight after the put, so the show time is saved at dismissal.
        PersonalConfigStore.getInstance().commit();
    }
}
