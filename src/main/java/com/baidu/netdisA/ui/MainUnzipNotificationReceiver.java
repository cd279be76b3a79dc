/*
 * Reacts to unzip task broadcasts for the main activity and then aborts the broadcast. It reads
 * progress, status, file name, error number, task type, job type and target path from the extras.
 * Task type 2 shows a notification whose message reflects success, failure or progress, naming
 * SVIP when the account level is 2 and VIP otherwise. Task type 4 continues on success or shows a
 * failure toast, with job types 1 and 2 taking different follow-up paths; other task or job types
 * only end in the abort.
 */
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

class MainUnzipNotificationReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainUnzipNotificationReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        int progress = intent.getIntExtra("extra_unzip_task_progress", 0);
        String status = intent.getStringExtra("extra_unzip_task_status");
        String fileName = intent.getStringExtra("extra_unzip_task_filename");
        int errno = intent.getIntExtra("extra_unzip_task_errno", 0);
        int taskType = intent.getIntExtra("extra_unzip_task_type", 0);
        int jobType = intent.getIntExtra("extra_unzip_job_type", 0);
        String toPath = intent.getStringExtra("extra_unzip_task_topath");
        StringBuilder sb = new StringBuilder();
        sb.append("mUnzipNotificationReceiver progress: ");
        sb.append(progress);
        sb.append(" status: ");
        sb.append(status);
        sb.append(" name: ");
        sb.append(fileName);
        sb.append(" errno: ");
        sb.append(errno);
        sb.append(" toPath: ");
        sb.append(toPath);
        sb.append(" job: ");
        sb.append(jobType);
        if (taskType == 2) {
            String message = null;
            boolean inProgress = false;
            if ("success".equals(status)) {
                message = this.activity.getString(R.string.uncompress_file_success, this.activity.getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.using_svip : R.string.using_vip));
            } else if ("failed".equals(status)) {
                // The error number picks a specific message resource, with the generic failure
                // text as the default.
                message = this.activity.getString(UnzipErrorMessages.getErrorMessageRes(errno, R.string.uncompress_file_failed));
            } else {
                message = this.activity.getString(R.string.uncompress_file_ing, this.activity.getString(AccountUtils.getInstance().getLevel() == 2 ? R.string.using_svip : R.string.using_vip));
                // Any status other than success or failed is treated as still running, and the
                // notification is marked in progress.
                inProgress = true;
            }
            NotificationHelper.showOpenFileNotification(context, message, this.activity.getString(R.string.unzip_to_cloud, fileName), inProgress, toPath);
        } else if (taskType == 4) {
            if (jobType == 1) {
                if ("success".equals(status)) {
                    // For job type 1, success starts a follow-up unzip through the preview service
                    // with the copied size, or -1 when that extra is missing.
                    PreviewServiceLauncher.unzipFileDiff(this.activity.getApplicationContext(), null, fileName, toPath, 4, null, 2, intent.getIntExtra("extra_unzip_copy_success_file_size", -1));
                } else if ("failed".equals(status)) {
                    this.activity.getApplicationContext();
                    ToastHelper.showToast(UnzipErrorMessages.getErrorMessageRes(errno, R.string.unzip_fail_error));
                }
            } else if (jobType == 2) {
                if ("success".equals(status)) {
                    // For job type 2, success has the cloud unzip presenter check the unzipped
                    // file at the target path.
                    new CloudUnzipPresenter(this.activity).checkUnzipFile(fileName, toPath, 1);
                } else if ("failed".equals(status)) {
                    this.activity.getApplicationContext();
                    ToastHelper.showToast(R.string.unzip_fail_error);
                }
            }
        }
        // Runs for every task type, so no lower-priority receiver gets the ordered broadcast.
        abortBroadcast();
    }
}
