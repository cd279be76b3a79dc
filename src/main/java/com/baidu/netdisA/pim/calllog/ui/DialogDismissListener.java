/*
 * Button handler that dismisses the dialog it was built with. Its click body is the same as
 * DialogCancelListener's, so either can be wired to a close button.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.app.Dialog;
import android.view.View;

/**
 * dialog按钮的事件响应：关闭对话框
 *
 */
class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    final CallLogBackupActivity activity;

    DialogDismissListener(CallLogBackupActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
