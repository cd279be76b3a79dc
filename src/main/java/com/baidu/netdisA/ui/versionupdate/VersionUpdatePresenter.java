/*
 * Drives the in-app update flow: showUpdateDialog prepares the apk directory and shows a forced or
 * optional update dialog, its OK button calls startDownload, and DownloadTask reports back through
 * a VersionUpdateHandler. The downloading flag and downloadPath are shared with those classes, so
 * downloadPath must be set by showUpdateDialog or cleanUp before a download reads it. Separately,
 * registerResultCallback hooks a receiver into VersionUpdateCenter and forwards check results to
 * an ICheckUpdateResult.
 */
package com.baidu.netdisA.ui.versionupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.versionupdate.io.model.Version;
import com.baidu.netdisA.versionupdate.service.VersionUpdateCenter;

import java.io.File;

public class VersionUpdatePresenter {

    /**
     * Set by startDownload and cleared by VersionUpdateHandler on codes 100, 102 and 103; while
     * true, further startDownload calls are ignored.
     */
    boolean downloading;
    String downloadPath;
    ICheckUpdateResult resultCallback;
    /**
     * Joined to downloadPath to name the apk, e.g. ".../cache/.apk" becomes
     * ".../cache/.apk/baiduyuncache.apk".
     */
    final static String apkFileSuffix = File.separator + "baiduyuncache.apk";
    /**
     * new Handler() binds to the looper of the thread that builds the presenter, so it must be
     * created on a thread with a Looper, such as the main thread.
     */
    private VersionTaskResultReceiver resultReceiver =
            new VersionTaskResultReceiver(this
                    , new Handler());

    /**
     * Returns at once if a download is active. Otherwise shows the ongoing-download notification,
     * which showInstallPrompt later cancels in favour of the install prompt, and runs DownloadTask
     * on a new thread.
     */
    final void startDownload(Context context, Version version, Handler handler) {
        if (downloading) {
            return;
        }
        downloading = true;
        // 设置更新提示
        UpdateNotifier notifier = new UpdateNotifier(context);
        notifier.showUpdatePrompt(context, R.string.version_update_downloading, version);
        Thread downloadThread = new Thread(new DownloadTask(this, version, handler, notifier,
                context));
        downloadThread.start();

    }

    /**
     * Builds external storage/Android/data/package/cache/.apk, creating cache and then .apk when
     * missing; returns null if either mkdirs fails.
     */
    private File getDownloadDirectory() {
        File androidRoot  = new File(Environment.getExternalStorageDirectory(), "Android");
        File dataDir = new File(androidRoot, "data");
        File packageDir = new File(dataDir, NetDiskApplication.getAppContext().getPackageName());
        File cacheRoot = new File(packageDir, "cache");
        File apkRoot = new File(cacheRoot, ".apk");
        if (!cacheRoot.exists()) {
            if (!cacheRoot.mkdirs()) {
                return null;
            }
        }
        if (!apkRoot.exists()) {
            if (!apkRoot.mkdirs()) {
                return null;
            }
        }
        return apkRoot;
    }

    public void showUpdateDialog(Activity activity, Version version) {
        // Logged before the activity check, so shows skipped for a finishing activity are counted
        // too.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("version_update_dialog_show_times"
                , version.version);
        if (activity == null || activity.isFinishing()) {
            return;
        }

        File downloadDir = getDownloadDirectory();
        if (downloadDir == null) {
            ToastHelper.showLongToast(R.string.no_enough_space_warning);
            return;
        }

        downloadPath = downloadDir.getAbsolutePath();
        new  StringBuilder("downloadpath=").append(downloadPath);

        //处理是否强制更新的策略
        new StringBuilder("force_update=").append(version.forceUpdate);
        final String title = activity.getString(R.string.has_new_version);
        StringBuffer msg = new StringBuffer();
        msg.append(String.format(activity.getString(R.string.version_update_message_one),
                version.version)).append("\r\n").append(version.detail);

        DialogHelper myDialogHelper = new DialogHelper();
        Dialog dialog = null;
        String left = activity.getString(R.string.ok);

        // A forced update gets only the OK button, so the user has no discard choice; its
        // dismissal is handled by UpdateDismissListener.
        if (version.forceUpdate == 1) {
            dialog = myDialogHelper.createSimpleDialog(activity, title, msg.toString(), left);
        } else {
            String right = activity.getString(R.string.discard);
            dialog = myDialogHelper.createConfirmDialog(activity, title, msg.toString(),
                    left, right);
        }

        myDialogHelper.setListener(new VersionDialogListener(this, version, activity));
        dialog.setOnDismissListener(new UpdateDismissListener(this, version));
    }

    /**
     * Deletes the downloaded apk if present; removeNotification also cancels the update, install
     * and failure notifications. With no downloadPath yet, it is derived from getDownloadDirectory
     * and stored, and nothing is deleted when that directory cannot be made.
     */
    public void cleanUp(Context context, boolean removeNotification) {
        if (removeNotification) {
            new UpdateNotifier(context).cancelNotifications();
        }

        if (TextUtils.isEmpty(downloadPath)) {
            File downloadDir = getDownloadDirectory();
            if (downloadDir == null) {
                return;
            }
            downloadPath = downloadDir.getAbsolutePath();
        }
        File downloadRootPath = new File(downloadPath);
        File apk = new File(downloadPath + apkFileSuffix);
        if (downloadRootPath.exists()) {
            if (apk.exists()) {
                apk.delete();
            }
        }
    }

    public void registerResultCallback(ICheckUpdateResult callback, Context context) {
        resultCallback = callback;
        VersionUpdateCenter.registerReceiver(context, resultReceiver);
    }

    static class VersionTaskResultReceiver extends WeakRefResultReceiver<VersionUpdatePresenter> {


        VersionTaskResultReceiver(VersionUpdatePresenter paramHandler,
                                                         Handler tarhandler) {
            super(paramHandler, tarhandler);
        }

        protected void onResult(@NonNull VersionUpdatePresenter versionUpdatePresenter,
                                int resultCode, Bundle resultData) {
            if (versionUpdatePresenter.resultCallback != null) {
                versionUpdatePresenter.resultCallback.receiveResult(resultCode, resultData);
            }
        }
    }
}
