/*
 * Updates the progress screen from file-manager broadcasts. Each intent carries a
 * FileManagerBroadcastBean. "running" writes the percentage. "success" optionally refreshes the
 * destination directory, shows a toast for the task type (0 copy, 1 unzip) and finishes. "failed"
 * chooses among a toast, the duplicate screen, or a confirm dialog. Progress is stored on the
 * activity so ProgressDialogListener can reuse it.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

class ProgressBroadcastReceiver extends BroadcastReceiver {
    final FileManagerProgressActivity activity;
    /**
     * Starts true and is cleared after the first accepted broadcast. This makes the unzip
     * notifications get cancelled only once per receiver.
     */
    private boolean firstReceive;

    ProgressBroadcastReceiver(FileManagerProgressActivity activity) {
        this.firstReceive = true;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While the activity is being destroyed, broadcasts are neither handled nor aborted.
        if (!this.activity.isDestroying()) {
            if (this.firstReceive) {
                NotificationHelper.cancelUnzipNotifications(context);
            }
            this.firstReceive = false;

            FileManagerBroadcastBean result = intent.getParcelableExtra("extra_file_manager_result");
            String status = result.taskStatus;
            this.activity.mProgress = result.progress;

            new StringBuilder("progress ").append(this.activity.mProgress).append(" ").append(status);

            if("running".equals(status)) {
                // For example, progress 42 shows "42%".
                this.activity.mProgressText.setText(new StringBuilder().append(this.activity.mProgress).append("%"));

            } else if ("success".equals(status)) {
                if (result.callList) {
                    CloudFileOperator.getDirectoryFileList(context, null, result.destDir, false);
                }

                // A task type other than 0 or 1 finishes the screen without a toast.
                if (this.activity.mTaskType == 0) {
                    ToastHelper.showToast(R.string.manager_copy_success_slogan);
                } else if (this.activity.mTaskType == 1) {
                    ToastHelper.showToast(R.string.manager_unzip_start);
                }
                this.activity.finish();
            } else if ("failed".equals(status)) {
                int failedTye = result.failedType;
                int failCount = result.totalFailedCount;
                // The checks run in order. Type 4 (no privilege) wins first. Then a failed count
                // of zero or less gets the generic failure toast. Type 2 goes to the duplicate
                // screen only if the count is positive. So type 2 with count 0 ends with the
                // failure toast.
                if (failedTye == 4) {
                    ToastHelper.showToast(R.string.pcs_request_failed_no_privilege);
                    this.activity.finish();
                } else if (failCount <= 0) {
                    if (this.activity.mTaskType == 0) {
                        ToastHelper.showToast(R.string.manager_copy_failed_slogan);
                    } else if (this.activity.mTaskType == 1) {
                        ToastHelper.showToast(R.string.manager_unzip_failed);
                    }
                    this.activity.finish();

                } else if (2 == failedTye) {
                    Intent bundle = new Intent(this.activity, FileManagerDupFilesActivity.class);
                    // The broadcast's own extras are forwarded so the duplicate screen can read
                    // the result.
                    bundle.putExtras(intent.getExtras());
                    this.activity.startActivity(bundle);
                    this.activity.finish();
                } else {
                    DialogHelper dialog = new DialogHelper();
                    Dialog dlg = dialog.createConfirmDialog(this.activity,
                            this.activity.getString(R.string.manager_progress_failed),
                            this.activity.getString(R.string.manager_progress_failed_slogan,
                                    Integer.valueOf(result.totalFailedCount)),
                            this.activity.getString(R.string.manager_view_details),
                            this.activity.getString(R.string.ok));
                    // This dialog only appears for types other than 2 and 4 that have a positive
                    // count. Its listener keeps this receiver and intent so it can reach the
                    // activity and the extras later.
                    dialog.setListener(new ProgressFailedDialogListener(this, intent, dlg, failedTye));
                }
            }
            // abortBroadcast applies to ordered broadcasts. It stops lower-priority receivers from
            // getting this one.
            abortBroadcast();
        }
    }
}
