/*
 * Dialog key listener that closes the backup activity's dialog when the back key arrives, on both
 * key-down and key-up. It returns false so the dialog still runs its own back handling.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * BACK键的事件响应
 *
 */
class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final CallLogBackupActivity activity;

    BackKeyDismissListener(CallLogBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下返回键，直接退出提示框
            activity.dismissDialog();

        }
        return false;
    }
}
