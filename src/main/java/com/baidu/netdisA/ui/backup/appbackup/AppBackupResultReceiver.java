/*
 * Listens on the local broadcast manager for backup results and shows a notification built from
 * the error code and counts in the intent. Limit errors take precedence over counts. A result with
 * neither limit error nor failures posts nothing.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * Turns local backup-result broadcasts into a notification. Use register and
 * unregister in pairs on the same context.
 */
public class AppBackupResultReceiver extends BroadcastReceiver {
    /**
     * Only used to reach the LocalBroadcastManager; onReceive uses the context it is handed
     * instead.
     */
    private Context context;

    public AppBackupResultReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        LocalBroadcastManager
                .getInstance(this.context)
                .registerReceiver(
                        this,
                        new IntentFilter("com.baidu.netdisA.ACTION_SEND_BACKUP_RESULT"));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.app_backup);
        String msg = null;
        // Stay 0 unless a branch below sets them, and are passed to the notification together with
        // the message.
        int success = 0;
        int failed = 0;
        int errCode = intent.getIntExtra("com.baidu.netdisA.ERROR", 0);
        if (errCode == 1150) {
            msg = context.getString(R.string.trans_exceed_task_limit_error);
        } else if (errCode == 1151) {
            msg = context.getString(R.string.trans_exceed_size_limit_error);
        }
        // For a limit error both counts become -1, which the notification helper receives in place
        // of real counts.
        if (msg != null) {
            success = -1;
            failed = -1;
        } else {
            int failedCount = intent.getIntExtra("extra_failed_count", 0);
            // Example: 2 succeeded and 3 failed gives the partial-success message with 2 and 3; 0
            // succeeded and 3 failed gives the all-failed message with 3 and a success count of 0.
            if (failedCount > 0) {
                success = intent.getIntExtra("extar_success_count", 0);
                if (success > 0) {
                    msg = context.getString(R.string.backup_failed_msg_partial_success, success, failedCount);
                } else {
                    msg = context.getString(R.string.backup_failed_msg_all_failed, failedCount);
                }
                failed = failedCount;
            }
        }
        // msg stays null when the code is neither limit code and the failed count is zero or
        // missing, so fully successful backups post no notification.
        if (msg != null) {
            NotificationHelper.showAppBackupResultNotification(context, title, msg, success, failed);
        }
    }
}
