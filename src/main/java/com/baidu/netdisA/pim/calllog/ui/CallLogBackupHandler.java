/*
 * Handler that sets the backup activity's description text to the progress string on any message,
 * whatever its what code. It holds the activity only through a weak reference, so a queued message
 * cannot keep a finished activity alive.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.R;

import java.lang.ref.WeakReference;

/**
 * 备份处理类
 *
 */
class CallLogBackupHandler extends Handler {
    private WeakReference<CallLogBackupActivity> activityRef;

    public CallLogBackupHandler(CallLogBackupActivity activity) {
        activityRef = new WeakReference<CallLogBackupActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        CallLogBackupActivity activity = activityRef.get();
        // No update is made when the activity has been collected or is being destroyed, so views
        // of a torn-down screen are never touched.
        if (activity == null) {
            return;
        }
        if (activity.isDestroying()) {
            return;
        }

        activity.mDescribeText.setText(R.string.call_log_backup_percent_progress);
    }
}
