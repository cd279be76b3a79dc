/*
 * Turns file-operation status broadcasts into user feedback. onReceive reads a
 * FileManagerBroadcastBean from the intent and branches on its taskStatus string. On "success" it
 * can refresh the destination listing, then posts a completion notification. On "failed" it shows
 * a toast or a failure notification, depending on the error fields, and on "running" it updates a
 * progress notification. The private helpers map the numeric taskType to the string resource for
 * each kind of message.
 */
package com.baidu.netdisA.ui.cloudfile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.util.NotificationHelper;
import com.baidu.netdisA.util.ToastHelper;

public class FileManagerReceiver extends BroadcastReceiver {

    /**
     * Only taskType 0, 1, 3 and 4 have a message, and 1 and 4 share the delete text. Any other
     * value, such as 2, yields an empty string that is still passed on.
     */
    private String getRunningMessage(Context contex, int taskType) {
        String msg = "";
        switch (taskType) {
        case 0:
            msg = contex.getString(R.string.hint_copy);
            break;
        case 1:
            msg = contex.getString(R.string.hint_delete);
            break;
        case 3:
            msg = contex.getString(R.string.hint_move);
            break;
        case 4:
            msg = contex.getString(R.string.hint_delete);
            break;
        default:
            break;
        }
        return msg;
    }

    /**
     * Uses the same taskType mapping with failedCount formatted in. For example, taskType 3 with 5
     * failures fills hint_move_fail_count with 5.
     */
    private String getFailedCountMessage(Context contex, int taskType, int failedCount) {
        String msg = "";
        switch (taskType) {
        case 0:
            msg = contex.getString(R.string.hint_copy_fail_count, failedCount);
            break;
        case 1:
            msg = contex.getString(R.string.hint_delete_fail_count, failedCount);
            break;
        case 3:
            msg = contex.getString(R.string.hint_move_fail_count, failedCount);
            break;
        case 4:
            msg = contex.getString(R.string.hint_delete_fail_count, failedCount);
            break;
        default:
            break;
        }
        return msg;
    }
    
    private String getFailedMessage(Context contex, int taskType) {
        String msg = "";
        switch (taskType) {
        case 0:
            msg = contex.getString(R.string.hint_copy_fail);
            break;
        case 1:
            msg = contex.getString(R.string.hint_delete_fail);
            break;
        case 3:
            msg = contex.getString(R.string.hint_move_fail);
            break;
        case 4:
            msg = contex.getString(R.string.hint_delete_fail);
            break;
        default:
            break;
        }
        return msg;
    }

    private String getSuccessMessage(Context contex, int taskType) {
        String msg = "";
        switch (taskType) {
        case 0:
            msg = contex.getString(R.string.hint_copy_success);
            break;
        case 1:
            msg = contex.getString(R.string.hint_delete_success);
            break;
        case 3:
            msg = contex.getString(R.string.hint_move_success);
            break;
        case 4:
            msg = contex.getString(R.string.hint_delete_success);
            break;
        default:
            break;
        }
        return msg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry the bean under this key, because resultBean is dereferenced
        // without a check.
        FileManagerBroadcastBean resultBean = (FileManagerBroadcastBean) intent
                .getParcelableExtra("extra_file_manager_result");
        String taskStatus = resultBean.taskStatus;
        int taskType = resultBean.taskType;
        int progress = resultBean.progress;

        new StringBuilder().append("onReceive ").append(taskType).append(" ").append(taskStatus);

        // The literal is on the left, so a null taskStatus matches no branch and the broadcast is
        // ignored.
        if ("success".equals(taskStatus)) {
            if (resultBean.callList) {
                CloudFileOperator.getDirectoryFileList(context, null, resultBean.destDir, false);
            }

            NotificationHelper.showFileManagerNotification(context, getSuccessMessage(context, taskType), taskType);
        } else if ("failed".equals(taskStatus)) {
            int failedType = resultBean.failedType;
            int taskError = resultBean.taskError;
            // The checks run in order and the first match wins. For example, taskError -32 with
            // failedType 4 shows only the too-many-requests toast and leaves unzip notifications
            // in place.
            if (taskError == -32) {
                ToastHelper.showToast(R.string.error_common_too_much_request);
            } else if (taskError == 3) {
                ToastHelper.showToast(R.string.operate_failed_own_resouce);
            } else if (failedType == 4) {
                ToastHelper.showToast(R.string.file_unzip_failed);
                NotificationHelper.cancelUnzipNotifications(context);
            } else if (resultBean.totalFailedCount <= 0) {
                ToastHelper.showToast(getFailedMessage(context, taskType));
                NotificationHelper.cancelUnzipNotifications(context);
            } else {
                NotificationHelper.showFileManagerFailedNotification(context, getFailedCountMessage(context, taskType,
                        resultBean.totalFailedCount), context.getString(R.string.hint_finish), resultBean);
            }
        } else if ("running".equals(taskStatus)) {
            NotificationHelper.showFileProgressNotification(context, getRunningMessage(context, taskType), progress,
                    taskType);
        }
    }
}
