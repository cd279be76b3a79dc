/*
 * Counts the launchable user apps on the device and stores that count in AppBackupPrefs. When the
 * intent carries a ResultReceiver, it also sends the count with result code 1. Unlike the cloud
 * job, this job saves the count even when no receiver is present.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.appbackup.storage.prefs.AppBackupPrefs;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.job.BaseJob;

public class LocalAppsCountJob extends BaseJob {
    private final Context context;

    private final Intent intent;

    public LocalAppsCountJob(Context context, Intent intent) {
        super("GetLocalAppsCountJob");
        this.context = context;
        this.intent = intent;
    }

    @Override
    protected void doRun() {
        // The count is the size of the list PackageUtils returns, so an empty list stores and
        // reports 0.
        final int count = PackageUtils.getLaunchableUserApps(context).size();
        final AppBackupPrefs prefs = new AppBackupPrefs();
        prefs.setLocalAppCount(count);
        ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        if (receiver != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisA.RESULT", count);
            receiver.send(1, bundle);
        }
    }
}
