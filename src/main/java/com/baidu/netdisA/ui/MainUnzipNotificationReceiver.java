package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.preview.service.PreviewServiceLauncher;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipPresenter;
import com.baidu.netdisA.ui.preview.unzip.UnzipErrorMessages;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Turns unzip broadcasts into a notification, preview, cloud check or toast, chosen by task type,
 * job type and status.
 */
class MainUnzipNotificationReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainUnzipNotificationReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        int intExtra = intent.getIntExtra("extra_unzip_task_progress", 0);
        String stringExtra = intent.getStringExtra("extra_unzip_task_status");
        String stringExtra2 = intent.getStringExtra("extra_unzip_task_filename");
        int intExtra2 = intent.getIntExtra("extra_unzip_task_errno", 0);
        int intExtra3 = intent.getIntExtra("extra_unzip_task_type", 0);
        int intExtra4 = intent.getIntExtra("extra_unzip_job_type", 0);
        String stringExtra3 = intent.getStringExtra("extra_unzip_task_topath");
        StringBuilder sb = new StringBuilder();
        sb.append("mUnzipNotificationReceiver progress: ");
        sb.append(intExtra);
        sb.append(" status: ");
        sb.append(stringExtra);
        sb.append(" name: ");
        sb.append(stringExtra2);
        sb.append(" errno: ");
        sb.append(intExtra2);
        sb.append(" toPath: ");
        sb.append(stringExtra3);
        sb.append(" job: ");
        sb.append(intExtra4);
        // Task type 2 always posts a notification. Any status other than "success" or "failed",
        // including a missing one, counts as in progress and passes true.
        if (intExtra3 == 2) {
            String str = null;
            boolean z = false;
            if ("success".equals(stringExtra)) {
                // Account level 2 puts the SVIP string in the message; any other level puts the
                // VIP string.
                str = this.activity.getString(R.string.uncompress_file_success, new Object[]{this.activity.getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.using_svip : R.string.using_vip)});
            } else if ("failed".equals(stringExtra)) {
                // Error numbers with no message of their own fall back to the generic failure
                // string.
                str = this.activity.getString(UnzipErrorMessages.getErrorMessageRes(intExtra2, R.string.uncompress_file_failed));
            } else {
                str = this.activity.getString(R.string.uncompress_file_ing, new Object[]{this.activity.getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.using_svip : R.string.using_vip)});
                z = true;
            }
            NotificationHelper.showOpenFileNotification(context, str, this.activity.getString(R.string.unzip_to_cloud, new Object[]{stringExtra2}), z, stringExtra3);
        } else if (intExtra3 == 4) {
            // Under task type 4, only job types 1 and 2 with a "success" or "failed" status do
            // anything.
            if (intExtra4 == 1) {
                if ("success".equals(stringExtra)) {
                    // The copied file size is -1 when the extra is absent.
                    PreviewServiceLauncher.unzipFileDiff(this.activity.getApplicationContext(), null, stringExtra2, stringExtra3, 4, null, 2, intent.getIntExtra("extra_unzip_copy_success_file_size", -1));
                } else if ("failed".equals(stringExtra)) {
                    this.activity.getApplicationContext();
                    ToastHelper.showToast(UnzipErrorMessages.getErrorMessageRes(intExtra2, R.string.unzip_fail_error));
                }
            } else if (intExtra4 == 2) {
                if ("success".equals(stringExtra)) {
                    new CloudUnzipPresenter(this.activity).checkUnzipFile(stringExtra2, stringExtra3, 1);
                } else if ("failed".equals(stringExtra)) {
                    this.activity.getApplicationContext();
                    ToastHelper.showToast(R.string.unzip_fail_error);
                }
            }
        }
        // The broadcast is aborted for every task type, so lower-priority receivers never get it,
        // even when nothing here matched.
        abortBroadcast();
    }
}
