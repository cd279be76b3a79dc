/*
 * Receives file-manager task broadcasts for recycle-bin delete and restore jobs and updates
 * RecycleBinFragment: running tasks refresh the progress text, successful ones show a toast and
 * close the progress dialog, failed ones close it and show a message picked from the error fields.
 * It also stores the latest progress in the fragment's mProgress, which the progress dialog
 * listeners read when they move progress into a notification.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

class RecycleBinTaskReceiver extends BroadcastReceiver {
    RecycleBinTaskReceiver(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the fragment is being destroyed are ignored, so no views or
        // dialogs are touched.
        if (fragment.isDestroying()) {
            return;
        }
        // Only the first broadcast the fragment handles cancels unzip notifications; the flag is
        // then cleared for every later one.
        if (fragment.mFirstBroadcast) {
            NotificationHelper.cancelUnzipNotifications(context);
        }
        fragment.mFirstBroadcast = false;
        FileManagerBroadcastBean taskInfo = intent
                .getParcelableExtra("extra_file_manager_result");
        String status = taskInfo.taskStatus;
        fragment.mProgress = taskInfo.progress;
        int taskType = taskInfo.taskType;
        new StringBuilder("progress ").append(fragment.mProgress).append(" ").append(status);
        // 抛出势均广播，阻止其他相同action的观察者收到广播
        abortBroadcast();
        if ("running".equals(status)) {
            // 进度条更新，percent更新进度信息
            fragment.mProgressText.setText(context.getString(R.string.progress_notify,
                    fragment.mProgress));
        } else if ("success".equals(status)) {
            int successText;
            // Task type 4 (RecycleBinDeleteJob) selects the delete texts; any other type (3, the restore job) is reported as a restore.
            if (taskType == 4) {
                successText = R.string.cloudfile_recycle_bin_delete_success;
            } else {
                successText = R.string.cloudfile_recycle_bin_restore_success;
            }
            ToastHelper.showToast(successText);
            fragment.dismissAsyncProgressDialog();
        } else if ("failed".equals(status)) {
            int failedType = taskInfo.failedType;
            fragment.dismissAsyncProgressDialog();
            // 出错
            int errorCode = taskInfo.taskError;
            // The checks run in order: error -32 wins, then error 3, then failedType 4, then a
            // generic text chosen by task type; e.g. errorCode -32 with failedType 4 shows the
            // no-space dialog.
            if (errorCode == -32) {
                // 空间不足，展示空间不足对话框
                fragment.showNoSpaceDialog();
            } else if(errorCode == 3){
                ToastHelper.showToast(R.string.sync_doc_not_open);
            }else if (failedType == 4) {
                ToastHelper.showToast(R.string.common_data_not_exist);
            } else {
                int errorText;
                if (taskType == 4) {
                    errorText = R.string.cloudfile_recycle_bin_delete_fail;
                } else {
                    errorText = R.string.cloudfile_recycle_bin_restore_fail;
                }
                ToastHelper.showToast(errorText);
            }
        }
    }
}
