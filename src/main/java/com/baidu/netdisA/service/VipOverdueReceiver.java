/*
 * A local broadcast receiver for two actions: a backup-guide request and a VIP-overdue event. The
 * guide request is passed to the privilege guide helper with a new BackupGuideCallback. For the
 * overdue event it posts a notification and applies the overdue backup settings when offline or on
 * a navigable page. Otherwise it queues an overdue dialog whose listener launches the guide
 * activity. The callbacks read isOnNavigablePage and guideCallback back from this receiver.
 * Register and unregister with the same instance.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.ServerTimeSync;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.manager.DialogRequest;
import com.baidu.netdisA.ui.manager.ShowDialogQueue;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisA.ui.vip.VipNotificationHelper;

class VipOverdueReceiver extends BroadcastReceiver {
    /**
     * Created on the first overdue dialog and reused after that.
     */
    ShowDialogQueue dialogManager;
    /**
     * Handed to the overdue guide activity by OverdueDialogListener.
     */
    IPrivilegeChangedGuideCallback guideCallback = new BackupOverdueGuideCallback(this);
    /** The exercise reply's receiver holds its helper weakly; this keeps it until the reply. */
    private final PrivilegeChangedGuideHelper guideHelper = new PrivilegeChangedGuideHelper();

    VipOverdueReceiver() {
    }

    static void register(Context context, VipOverdueReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisA.action.ACTION_SHOW_GUIDE_WHEN_BACKUP");
        intentFilter.addAction("com.baidu.netdisA.action.ACTION_SHOW_BACKUP_VIP_OVERDUE");
        // Registered through LocalBroadcastManager, so only broadcasts sent through the app's
        // local manager reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    static void unregister(Context context, VipOverdueReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.netdisA.action.ACTION_SHOW_GUIDE_WHEN_BACKUP".equals(action)) {
            // A new callback per broadcast carries the context of that delivery.
            guideHelper.checkPrivilegeGuide(new BackupGuideCallback(this, context));
        } else if ("com.baidu.netdisA.action.ACTION_SHOW_BACKUP_VIP_OVERDUE".equals(action)) {
            // Notification path: when offline or already on a navigable page, the user gets a
            // notification and the backup settings change at once, without the dialog.
            if (!NetWorkUtils.isConnected(context) || isOnNavigablePage()) {
                new VipNotificationHelper(context).notifyVipOverdue();
                BackupPrivilegeUtils.saveVipOverdueSettings();
                BackupPrivilegeUtils.disableLostBackupTypes();
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_overdue_notification");
                return;
            }
            // -1 means neither level has expired. SVIP is checked first, so an account with both
            // expired gets 2, and only VIP expired gives 1.
            byte overTime = -1;
            if (AccountUtils.getInstance().isSvipExpired()) {
                overTime = 2;
            } else if (AccountUtils.getInstance().isVipExpired()) {
                overTime = 1;
            }
            if (overTime != -1) {
                showOverdueDialog(overTime, context);
            }
        }
    }

    final boolean isOnNavigablePage() {
        // A null top activity counts as not navigable.
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return false;
        }
        if ((activity instanceof Navigate) || (activity instanceof VideoPlayerActivity) || (activity instanceof ImagePagerActivity)) {
            return true;
        }
        return false;
    }

    private void showOverdueDialog(byte vipType, Context context) {
        if (shouldShowOverdueDialog()) {
            if (this.dialogManager == null) {
                this.dialogManager = new ShowDialogQueue();
            }
            // The request is tagged type_overdue. The listener does the launch when shouldShow is
            // called on it.
            DialogRequest dialogRequest = new DialogRequest("type_overdue", new OverdueDialogListener(this, context, vipType));
            this.dialogManager.showDialogAsync(dialogRequest);
        }
    }

    private boolean shouldShowOverdueDialog() {
        // True once more than overdueLoseEfficacyTime has passed since the stored time; with
        // nothing stored the default 0 is used. E.g. limit 100, stored 1000: at now 1050 the
        // difference is 50 and no dialog is shown; at 1200 it is 200 and the dialog is queued.
        return ServerTimeSync.getCurrentTime() - PersonalConfigStore.getInstance().getLong("vip_overdue_show_time", 0) > SystemLimitConfig.getInstance().overdueLoseEfficacyTime;
    }
}
