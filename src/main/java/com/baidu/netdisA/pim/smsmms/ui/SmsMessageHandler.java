/*
 * Turns status messages from the SMS/MMS backup and restore tasks into UI changes on
 * SmsmmsBackupMain, chosen by msg.what. Cancel and resume codes set the activity's user-cancel
 * flag, progress codes move the progress view, and end codes show the result and then unregister
 * the activity's callback from the task manager. Other codes open no-data, conflict, device list
 * or limit dialogs, a toast, or account error handling. Codes not listed are ignored.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

import java.lang.ref.WeakReference;

class SmsMessageHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep a finished activity alive.
     */
    private final WeakReference<SmsmmsBackupMain> mainRef;

    public SmsMessageHandler(SmsmmsBackupMain main) {
        mainRef = new WeakReference<SmsmmsBackupMain>(main);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);

        SmsmmsBackupMain main = mainRef.get();
        // Once the activity has been collected, each message is dropped.
        if (main == null) {
            return;
        }

        // Cases that read the bundle run in try blocks, so a null bundle just skips that update; a
        // missing key reads as 0.
        Bundle bundle = (Bundle) msg.obj;
        switch (msg.what) {
        case 101:// 备份取消
            NetdiskStatisticsLog.logEvent("sms_mms_backup_cancel");
            // Backup cancel and resume use the same flag as restore cancel and resume, codes 109
            // and 110.
            main.setUserCancel(true);
            break;
        case 102:
            main.setUserCancel(false);
            break;
        case 103://无备份数据
            main.showNoDataDialog(main.getResources().getString(R.string.backup_error), main.getResources().getString(R.string.smsmms_calllogrecovery_nodata));
            break;
        case 104://开始备份
            NetdiskStatisticsLog.logEvent("use_sms_mms_backup");
            main.showBackupDialog();
            break;
        case 105://更新备份进度
            try {
                // The same progress method serves backup and restore; only the key and the status
                // string differ.
                main.refreshRestoreProgress(bundle.getInt("backup_progress"), R.string.smsmms_message_restore_backuping);
            } catch (Exception e) {
            }
            break;
        case 106:// 备份结束
            try {
                if (bundle != null) {
                    main.showBackupEnd(bundle.getInt("backup_state_code"), bundle);
                }
            } catch (Exception e) {
            }
            // Runs outside the try, so the callback is unregistered even when showing the end
            // state fails or the bundle is null.
            SmsTaskManger.getInstance().unregisterManualBackupCallback(main);
            break;
        case 109:// 恢复取消
            NetdiskStatisticsLog.logEvent("sms_mms_restore_cancel");
            main.setUserCancel(true);
            break;
        case 110:
            main.setUserCancel(false);
            break;
        case 111:// 无可恢复数据
            // 先去掉对话框
            main.dismissDialog();
            main.showNoDataDialog(main.getResources().getString(R.string.restore_error), main.getResources().getString(R.string.smsmms_message_restore_nodata));
            break;
        case 112:
            // Prepares dialog type 2 before restore progress arrives.
            main.initDialog(2);
            break;
        case 113://更新恢复进度
            try {
                main.refreshRestoreProgress(bundle.getInt("restore_progress"), R.string.smsmms_message_restore_restoring);
            } catch (Exception e) {
            }
            break;
        case 114:// 恢复结束
            try {
                if (bundle != null) {
                    main.showRestoreEnd(bundle.getInt("restore_state_code"), bundle);
                }
            } catch (Exception e) {
            }
            // As with backup end, unregistering happens whatever the outcome of showing the
            // result.
            SmsTaskManger.getInstance().unregisterRestoreCallback(main);
            break;
        case 115:// 恢复短信数量超限通知
            try {
                // The limit is inserted into the limit message; for example, 5000 gives that
                // string with 5000 in its placeholder.
                int restoreLimit = bundle.getInt("restore_limit");
                main.showRestoreResultDialog(false, false,
                        main.getString(R.string.lx_calllogrecovery_limit, restoreLimit), 0, 0);
            } catch (Exception e) {
            }
            break;
        case 116:// 显示可恢复的设备列表
            try {
                // The whole bundle goes to the device list dialog, which reads its own keys.
                main.showRestoreDevicesListDialog(bundle);
            } catch (Exception e) {
            }
            break;
        case 118:
            // The first argument is 0 for codes 118 and 119 and 1 for codes 125 and 126; the
            // second passes 118 or 119 on.
            main.showConfictDialog(0, 118);
            break;
        case 119:
            main.showConfictDialog(0, 119);
            break;
        case 122:
            main.dismissDialog();
            // The open dialog is closed before the toast shows.
            Toast.makeText(main, R.string.smsmms_message_backup_no_size, Toast.LENGTH_SHORT).show();
            break;
        case 125:
            main.showConfictDialog(1, 118);
            break;
        case 126:
            main.showConfictDialog(1, 119);
            break;
        case 127:
            new AccountErrorHandler().handleError(main, -6);
            break;
        default:
            break;
        }

    };
}
