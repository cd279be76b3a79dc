/*
 * Back-key counterpart of the cancel button for a dialog shown during backup. On key release it
 * runs the same steps as CancelBackupClickListener: it shows the canceling text, hides the
 * progress bar, disables the cancel button, counts the event, stops the backup through a new
 * manager and sets the manual-cancel flag.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 返回键的事件响应：取消备份
 *
 */
class CancelBackupKeyListener implements DialogInterface.OnKeyListener {
    final CallLogBackupActivity activity;

    CancelBackupKeyListener(CallLogBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one back press, which sends a down and an up event,
        // cancels once rather than twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 按下返回键 就是取消当前备份过程
            activity.mInfoText.setText(R.string.contact_backup_canceling);

            // 设置进度条不可见
            activity.mInfoProgress.setVisibility(View.INVISIBLE);
            // 取消按钮不可点
            activity.mCancelButton.setEnabled(false);
            activity.mCancelButton.setTextColor(activity.getResources().getColor(
                    R.color.button_cancel_normal));

            NetdiskStatisticsLogForMutilFields.getInstance()
                    .updateCount("callog_manual_backup_cancel");

            // 真正实现取消备份
            new CallLogBackupManager(NetDiskApplication.getAppContext())
                    .stopBackup();

            // 标记为手动取消
            activity.mManualCancel = true;

        }
        // Returning false leaves the key unconsumed, so the dialog still applies its own back
        // handling afterwards.
        return false;
    }
}
