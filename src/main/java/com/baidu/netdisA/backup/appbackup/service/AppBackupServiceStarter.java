/*
 * Static entry points that build service intents for the app-backup jobs. Each reads the current
 * account's bduss and uid, checks them with validateRequest, then sets the action that
 * AppBackupService dispatches on, adding any extras the job reads. Nothing is started when
 * validation fails.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;

public class AppBackupServiceStarter extends ServiceHelper {

    /**
     * Builds the common intent carrying the account and receiver, then adds the service-type extra
     * used to route it to this handler.
     */
    protected static Intent createIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        return ServiceHelper.buildIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 24);
    }

    /**
     * Starts the application's service class with a bare action and no account extras or service
     * type.
     */
    public static void startAppBackupReceiver(Context context) {
        Intent intent = new Intent(context, BaseApplication.getServiceClass());
        intent.setAction("com.baidu.netdisA.ACTION_UPDATE_APP_BACKUP_RECEVER");
        context.startService(intent);
    }

    /**
     * 统计云端App个数
     * @param context context
     * @param receiver receiver
     */
    public static void getCloudAppsCount(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String pToken = AccountUtils.getInstance().getUid();
        // The request is sent only when validateRequest passes for this receiver and account.
        if (validateRequest(context, receiver, bduss, pToken)) {
            context.startService(createIntent(context, bduss, pToken, receiver)
                    .setAction("com.baidu.netdisA.GET_CLOUD_APPS_COUNT"));
        }
    }

    public static void notifyInstallState(Context context, String packageName, int newState) {
        String bduss = AccountUtils.getInstance().getBduss();
        String pToken = AccountUtils.getInstance().getUid();
        // No receiver is passed, so the job can only update the local records.
        if (validateRequest(context, null, bduss, pToken)) {
            context.startService(createIntent(context, bduss, pToken, null)
                    .setAction("com.baidu.netdisA.ACTION_UPDATE_APP_INSTALL_STATE")
                    .putExtra("package_name", packageName)
                    .putExtra("install_state", newState));
        }
    }

    public static void startBackup(Context context, boolean isAutoBackup, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String pToken = AccountUtils.getInstance().getUid();
        if (validateRequest(context, receiver, bduss, pToken)) {
            if (isAutoBackup) {
                AppBackupPrefs pref = new AppBackupPrefs();
                // An auto backup is skipped unless backup is enabled in the prefs and the device
                // is on Wi-Fi. The receiver then gets code 1, the same code as a run with nothing
                // to back up, and no service is started.
                if (!pref.isBackupChecked()||!NetWorkUtils.isWifi(context)) {
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }
                    return;
                }
            }

            // extra_auto is read by AppBackupJob.doRun and selects its filter and notification
            // path.
            context.startService(createIntent(context, bduss, pToken, receiver)
                    .setAction("com.baidu.netdisA.ACTION_START_BACKUP")
                    .putExtra("extra_auto", isAutoBackup));
        }
    }

    public static void getBackedUpAppList(Context context, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String pToken = AccountUtils.getInstance().getUid();
        if (validateRequest(context, resultReceiver, bduss, pToken)) {
            context.startService(createIntent(context, bduss, pToken, resultReceiver)
                    .setAction("com.baidu.netdisA.ACTION_GET_APP_BACKED_UP_LIST"));
        }
    }
}
