/*
 * Builds the start Intents that send cancel, device-info and call-log backup requests to
 * CallLogBackupService, stamping each with the current account's BDUSS and UID so the service can
 * check the sender's account. The device-info and backup requests first pass canStart, which needs
 * a context, a network and a non-empty BDUSS and UID, and which reports a missing network to the
 * caller's receiver as result code 2. The cancel request needs only a context and a BDUSS.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkStateChecker;

public class CallLogBackupLauncher {
    /**
     * Created on the first network check and then reused for the rest of the process; it is built
     * from the application context, not from the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static NetworkStateChecker networkState = null;

    public static void startCancel(final Context context) {
        final String bduss = AccountUtils.getInstance().getBduss();

        // There is no network or UID check here, so a cancel can still be sent while offline.
        if (context == null || TextUtils.isEmpty(bduss)) {
            return;
        }

        final String uid = AccountUtils.getInstance().getUid();

        Intent intent = new Intent(context, CallLogBackupService.class)
                .setAction("com.baidu.netdisA.ACTION_BACKUP_CANCEL")
                .putExtra("com.baidu.netdisA.BDUSS", bduss)
                .putExtra("com.baidu.netdisA.extra.UID", uid);

        try {
            context.startService(intent);
        } catch (SecurityException e) {
            // ignore
        }
    }

    public static void startDeviceInfo(final Context context,
            final ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();

        if (!canStart(context, resultReceiver, bduss, uid)) {
            return;
        }

        Intent intent = new Intent(context, CallLogBackupService.class)
                .setAction("com.baidu.netdisA.ACTION_DEVICE_INFO_GET")
                .putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", resultReceiver)
                .putExtra("com.baidu.netdisA.BDUSS", bduss)
                .putExtra("com.baidu.netdisA.extra.UID", uid);

        context.startService(intent);
    }

    /**
     * backupType is carried as an extra, and the service echoes it back in every result bundle for
     * this run.
     */
    public static void startBackup(final Context context, final ResultReceiver resultReceiver,int backupType) {
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();

        if (!canStart(context, resultReceiver, bduss, uid)) {
            return;
        }

        Intent intent = new Intent(context, CallLogBackupService.class)
                .setAction("com.baidu.netdisA.ACTION_BACKUP_CALLLOG")
                .putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", resultReceiver)
                .putExtra("com.baidu.netdisA.EXTRA_BACKUP_TYPE", backupType)
                .putExtra("com.baidu.netdisA.BDUSS", bduss)
                .putExtra("com.baidu.netdisA.extra.UID", uid);

        try {
            context.startService(intent);
        } catch (SecurityException e) {
            // ignore
        }
    }

    /**
     * The checks run left to right and stop at the first failure, so the network check and its
     * error report to the receiver come before the account checks. An empty BDUSS or UID then
     * fails silently, with no result sent.
     */
    private static boolean canStart(final Context context, final ResultReceiver resultReceiver,
            String bduss, String uid) {
        return context != null && checkNetwork(context, resultReceiver)
                && !TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(uid);
    }

    private static boolean checkNetwork(final Context context,
            final ResultReceiver resultReceiver) {
        boolean state = true;
        if (networkState == null) {
            if (context != null) {
                networkState = new NetworkStateChecker(context.getApplicationContext());
            } else {
                networkState = new NetworkStateChecker(BaseApplication.getAppContext());
            }
        }

        // When offline, a receiver gets code 2 with the network-error flag set; with a null
        // receiver the request is simply dropped.
        if (!networkState.isNetworkAvailable()) {
            state = false;

            if (resultReceiver != null) {
                Bundle resultData = new Bundle();
                resultData.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                resultReceiver.send(2, resultData);
            }
        }

        return state;
    }
}
