/*
 * Click handler for a download advertisement. It first calls launchIntentUri with the app package
 * and extra. Only if that returns false, and the action URI with the given size is not already in
 * the downloads table, does it show a confirmation dialog. Confirmation is reported through
 * ConfirmDownloadCallback, which triggers DownloadAction's statistics.
 */
package com.baidu.netdisA.ui.advertise.action;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisA.advertise.io.model.IClickable;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.util.ExternalDownloadHelper;

/**
 * 点击广告时确认并下载推广的应用
 */
class DownloadClickable implements IClickable {

    final DownloadAction action;
    final Context context;
    final String advertiseId;
    final int type;
    final String channel;

    DownloadClickable(DownloadAction action, Context context,
                      String advertiseId, int type, String channel) {
        this.action = action;
        this.context = context;
        this.advertiseId = advertiseId;
        this.type = type;
        this.channel = channel;
    }

    @Override
    public void performClick() {
        // Without a URI or param there is nothing to launch or download.
        if (action.action == null || action.param == null) {
            return;
        }

        ExternalDownloadHelper downloadHelper = new ExternalDownloadHelper();
        boolean launched = downloadHelper.launchIntentUri(
                context, action.param.appPackage, action.param.appExt);
        boolean reallyDownload = !launched && !downloadHelper.isFileAlreadyDownloaded(
                context, action.action, action.param.appSize,
                AdvertiseContract.Downloads.downloadsUri);

        if (reallyDownload) {
            final String uri = action.action;
            long size = action.param.appSize;
            // For example, package "com.example.app" with version "2.1" gives
            // "com.example.app_2.1.apk". The same name goes to the dialog and to the statistics
            // callback.
            String displayName = action.param.appPackage + "_" +
                    action.param.appVersion + ".apk";

            // The dialog needs an Activity; with any other Context the click does nothing further.
            if (context instanceof Activity) {
                downloadHelper.showConfirmDownloadDialog(
                        (Activity) context,
                        advertiseId,
                        action.param.appName,
                        uri,
                        size,
                        displayName,
                        action.param.appPackage,
                        new ConfirmDownloadCallback(this, displayName));
            }
        }
    }
}
