/*
 * Starts, stops and queries the call-log backup. autoBackup first requires Wi-Fi, a logged-in
 * account and the stored "config_calllog_backup" switch, then call-log permissions. Both backup
 * paths go through runBackup, which tells CallLogStatusReporter the backup was requested and hands
 * a backup type to CallLogBackupLauncher. The launcher reports back through the shared
 * SubResultReceiver. stopBackup cancels only while the reporter says a backup is running, and
 * queryStatus uses its own receiver to pass the device list, or null, to the reporter.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.calllog.service.CallLogBackupLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.CallLogPermissionChecker;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.IPermissionHelper;
import com.baidu.netdisA.permission.PermissionCheckTimeHelper;
import com.baidu.netdisA.permission.PermissionHelperFactory;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

/**
 * 通话记录备份管理器。
 */
public class CallLogBackupManager {
    private Context context;
    private IPermissionHelper permissionHelper;
    /**
     * Built on the main looper, so the launcher's progress and result callbacks reach
     * SubResultReceiver on the main thread. It is reused by every runBackup call.
     */
    private ResultReceiver resultReceiver;

    public CallLogBackupManager(Context context) {
        this.context = context;
        permissionHelper = PermissionHelperFactory.createDefaultHelper();
        resultReceiver = new SubResultReceiver(new Handler(Looper.getMainLooper()));
    }

    private void runBackup(int backupType) {
        CallLogStatusReporter manager = new CallLogStatusReporter();
        // The reporter hears about the request before the launcher starts, so listeners see
        // "requested" ahead of any "started" or progress callback.
        manager.notifyBackupRequested();

        // backupType is forwarded unchanged: autoBackup passes 16 and manualBackup passes 17.
        CallLogBackupLauncher.startBackup(context, resultReceiver, backupType);
    }

    /**
     * 自动备份，需判断网络、登录状态、开关和权限。
     */
    public void autoBackup() {
        if (NetWorkUtils.isWifi(BaseApplication.getAppContext()) && AccountUtils.getInstance().isLogin()
                && PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false)) {
            // If any call-log permission is missing, a notify broadcast with type 2 is sent and
            // the method returns without backing up or logging the event.
            if (!permissionHelper.isAllPermissionsGranted(BaseApplication.getAppContext(),
                    IPermission.CALL_LOG_PERMISSIONS)) {
                Intent notifyIntent = new Intent().setAction("com.baidu.netdisA.permission.action.NOTIFY").putExtra(
                        "key_notify_type", 2);
                BaseApplication.getAppContext().sendBroadcast(notifyIntent);
                return;
            }

            PermissionCheckTimeHelper helper = new PermissionCheckTimeHelper();
            // The checker runs only when checks are enabled and shouldCheckPermission(2) returns
            // false. Its outcome only drives CallLogPermissionListener's broadcast; the backup on
            // the next line starts either way.
            if (helper.isPermissionCheckEnabled() && !helper.shouldCheckPermission(2)) {
                new CallLogPermissionChecker(BaseApplication.getAppContext(), new CallLogPermissionListener(this))
                        .startCheck();
            }
            runBackup(16);

            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_auto_backup");
        }
    }

    /**
     * 手动备份。
     */
    public void manualBackup() {
        runBackup(17);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_backup");
    }

    /**
     * 取消备份。
     */
    public void stopBackup() {
        CallLogStatusReporter reporter = new CallLogStatusReporter();
        if (reporter.isBackingUp()) {
            CallLogBackupLauncher.startCancel(context);
        }
    }

    /**
     * 查询备份状态
     */
    public void queryStatus() {
        // new Handler() binds to the calling thread's looper, so queryStatus must be called from a
        // thread that has one.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Only result code 1 is read as success. Any other code reports null, so the
                // reporter cannot tell a failure apart from an absent list.
                if (resultCode == 1) {
                    ArrayList<DeviceInfoBean> result = resultData
                            .getParcelableArrayList("com.baidu.netdisA.extra.RESULT");
                    CallLogStatusReporter manager = new CallLogStatusReporter();
                    manager.notifyDeviceInfo(result);
                } else { // FAIL
                    CallLogStatusReporter manager = new CallLogStatusReporter();
                    manager.notifyDeviceInfo(null);
                }
            }
        };

        CallLogBackupLauncher.startDeviceInfo(context, resultReceiver);
    }
}
