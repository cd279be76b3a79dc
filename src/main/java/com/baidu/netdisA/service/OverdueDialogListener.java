/*
 * A dialog-queue listener for the overdue dialog. When asked whether to show, it starts the VIP
 * overdue guide activity itself and stores the current server time.
 */
package com.baidu.netdisA.service;

import android.content.Context;

import com.baidu.netdisA.account.ui.PrivilegeBackgroundGuideActivity;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.ui.manager.IShowDialogListener;

class OverdueDialogListener implements IShowDialogListener {
    final Context context;
    final VipOverdueReceiver receiver;
    final byte type;

    OverdueDialogListener(VipOverdueReceiver receiver, Context context, byte type) {
        this.receiver = receiver;
        this.context = context;
        this.type = type;
    }

    @Override
    public boolean shouldShow() {
        PrivilegeBackgroundGuideActivity.startVipOverdueGuideActivity(this.context, this.type, this.receiver.guideCallback);
        // The timestamp comes from server-synchronised time, so a changed device clock does not
        // shift it.
        PersonalConfigStore.getInstance().putLong("backup_overdue_show_time", ServerTimeSync.getCurrentTime());
        PersonalConfigStore.getInstance().commit();
        // Returning true reports the dialog as shown, since the guide activity has already been
        // launched.
        return true;
    }
}
