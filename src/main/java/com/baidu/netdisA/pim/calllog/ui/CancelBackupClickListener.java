/*
 * Cancel-button handler for a running call-log backup. It shows the canceling text, hides the
 * progress bar, and disables and greys the cancel button so it cannot be pressed twice. It then
 * counts the manual cancel in statistics, asks a new backup manager to stop the backup, and sets
 * the activity's manual-cancel flag.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.view.View;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 取消按钮的事件响应
 *
 */
class CancelBackupClickListener implements View.OnClickListener {
    final CallLogBackupActivity activity;

    CancelBackupClickListener(CallLogBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // These are the same steps CancelBackupKeyListener runs, so a change to the cancel flow
        // must be made in both places.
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
}
