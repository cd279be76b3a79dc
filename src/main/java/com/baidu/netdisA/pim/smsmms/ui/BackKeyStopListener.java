/*
 * On the back key during a running task, the dialog switches to a cancelling state and asks the
 * task manager to cancel the current task.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class BackKeyStopListener implements DialogInterface.OnKeyListener {

    final SmsmmsBackupMain main;

    BackKeyStopListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 提示“正在取消”，按钮不可用
            main.mInfoText.setText(R.string.smsmms_message_cancel_ing);
            // Hiding the progress bar and disabling the cancel button stops a second cancel
            // request while the first one is still being handled.
            main.mInfoProgress.setVisibility(View.INVISIBLE);
            main.mBnCancelButton.setEnabled(false);
            // The grey text colour makes the disabled button look inactive.
            main.mBnCancelButton.setTextColor(main.getResources().getColor(R.color.gray));
            SmsTaskManger.getInstance().cancelTask();
        }
        // Returning false lets the dialog handle the back key as well.
        return false;
    }
}
