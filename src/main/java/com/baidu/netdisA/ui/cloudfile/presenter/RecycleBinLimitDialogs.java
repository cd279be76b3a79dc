/*
 * Supplies the configured file-count limit for recycle-bin operations and builds the two warning
 * dialogs used around that limit. Both dialog methods map a type to an action word: 0 delete, 1
 * rename, 2 restore. They format a string resource with that word, and they return without showing
 * anything for any other type.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * 回收站对话框限制条件的一些对话框。
 * 
 */
public class RecycleBinLimitDialogs {

    /**
     * 获取文件数量限制。
     * 
     * @return 限制文件数量
     */
    public int getFileCountLimit() {
        // Reads the current value from the SystemLimitConfig singleton on every call; the callers
        // in this package treat zero or less as no limit.
        return SystemLimitConfig.getInstance().manageFileLimit;
    }

    /**
     * 显示溢出提示框
     * 
     * @param activity
     *            界面
     * @param type
     *            提示框类型
     */
    public static void showOverflowDialog(@NonNull Activity activity, int type) {
        String displayText;
        // Example: type 2 formats list_check_limit_num_overflow with the restore text, and type 5
        // returns at once without a dialog or a log entry.
        switch (type) {
        case 0:
            displayText = activity.getString(R.string.list_check_limit_num_overflow, activity.getString(R.string.delete));
            break;
        case 1:
            displayText = activity.getString(R.string.list_check_limit_num_overflow, activity.getString(R.string.rename));
            break;
        case 2:
            displayText = activity.getString(R.string.list_check_limit_num_overflow, activity.getString(R.string.restore));
            break;
        default:
            return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        // A single-button notice with no listener, shown when the server reports an overflow.
        dialogHelper.createSimpleDialog(activity, null, displayText, activity.getString(R.string.i_know));
        // Reached only after a dialog was built, so unknown types never log.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("file_manager_request_overflow");
    }

    /**
     * 显示限制数对话框
     * 
     * @param activity
     *            界面
     * @param type
     *            提示框类型
     * @param limitNum
     *            具体的限制数
     * @param listener
     *            监听器
     */
    public static void showLimitDialog(@NonNull Activity activity, int type, int limitNum, DialogCtrListener listener) {
        String displayText;
        switch (type) {
        case 0:
            // The limit is the second format argument, after the action word.
            displayText = activity.getString(R.string.list_check_limit_num, activity.getString(R.string.delete), limitNum);
            break;
        case 1:
            displayText = activity.getString(R.string.list_check_limit_num, activity.getString(R.string.rename), limitNum);
            break;
        case 2:
            displayText = activity.getString(R.string.list_check_limit_num, activity.getString(R.string.restore), limitNum);
            break;
        default:
            return;
        }
        DialogHelper dialogHelper = new DialogHelper();
        // The confirm button carries the partial-confirm label, so accepting goes ahead with part
        // of the selection, as the listener decides.
        dialogHelper.createConfirmDialog(activity, activity.getString(R.string.list_check_limit_num_title), displayText,
                activity.getString(R.string.list_check_limit_partial_confirm), activity.getString(R.string.dialog_cancel));
        // The listener is attached after the dialog is created and receives its OK and cancel
        // clicks.
        dialogHelper.setListener(listener);
    }
}
