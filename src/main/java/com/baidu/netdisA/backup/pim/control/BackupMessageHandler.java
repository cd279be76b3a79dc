/*
 * Handler that runs on the given looper. It handles only message 1, which stops the backup through
 * a new BackupController and passes along the restart flag captured at construction. The
 * controller reference is stored but not read here.
 */
package com.baidu.netdisA.backup.pim.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 备份消息处理器
 */
class BackupMessageHandler extends Handler {
    final boolean restart;
    final PimSyncManager controller;

    BackupMessageHandler(PimSyncManager controller, Looper looper, boolean runAgain) {
        super(looper);
        this.controller = controller;
        this.restart = runAgain;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            BackupController backupController = new BackupController();
            backupController.stop(restart);
        }
    }
}
