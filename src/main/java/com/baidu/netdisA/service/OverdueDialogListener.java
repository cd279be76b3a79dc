package com.baidu.netdisA.service;

import android.content.Context;

import com.baidu.netdisA.account.ui.PrivilegeBackgroundGuideActivity;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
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
        ConfigStore2.getInstance().putLong("backup_overdue_show_time", ServerTimeSync.getCurrentTime());
        ConfigStore2.getInstance().commit();
        return true;
    }
}
