/*
 * Listens for the in-process transfer daily report broadcast and forwards it to ActivationStats
 * for background upload and download reporting.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.statistics.activation.ActivationStats;

class SyncReportReceiver extends BroadcastReceiver {

    /**
     * Registration goes through LocalBroadcastManager, so only broadcasts sent in this process
     * through the same manager arrive; unregister must get the same instance to remove it.
     */
    static void register(Context context, SyncReportReceiver syncReportReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisA.transfer.TRANSFER_TODAY_REPORT");
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReportReceiver, intentFilter);
    }

    static void unregister(Context context, SyncReportReceiver syncReportReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReportReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals("com.baidu.netdisA.transfer.TRANSFER_TODAY_REPORT", intent.getAction())){
            ActivationStats.reportBackgroundUploadDownload();
        }
    }
}
