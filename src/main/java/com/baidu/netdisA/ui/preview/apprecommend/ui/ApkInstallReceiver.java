/*
 * Listens for newly added packages on behalf of an AppRecommendDialog. It opens that dialog's
 * target in the installed package, branching on the dialog's open type, then starts cleanup of
 * that package's recommendation info.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.preview.apprecommend.service.AppRecommendServiceLauncher;

class ApkInstallReceiver extends BroadcastReceiver {

    final AppRecommendDialog dialog;

    private ApkInstallReceiver(AppRecommendDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is unused; this is the constructor the dialog calls.
     */
    ApkInstallReceiver(AppRecommendDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString();
            StringBuilder sb = new StringBuilder();
            sb.append("packageName:").append(packageName).append(" ,intent;").append(intent);
            if (!TextUtils.isEmpty(packageName)) {
                // Strips the scheme from the data URI, so "package:com.example.app" becomes
                // "com.example.app".
                packageName = packageName.replace("package:", "");
            }
            // Same three-way open-type branch as the dialog's onCreate and onClick.
            if (dialog.mOpenType == 1) {
                dialog.mAppRecommendPresenter.bindAndOpen(dialog.mFilePaths, dialog.mCategories,
                        dialog.mExtension, packageName);
            } else if (dialog.mOpenType == 2) {
                dialog.mAppRecommendPresenter.openDirectory(dialog.mFilePath, packageName, null);
            } else {
                dialog.mAppRecommendPresenter.openFile(dialog.mFilePath, packageName, null);
            }
            AppRecommendServiceLauncher.startCleanRecommendInfo(context, packageName, null);

        }
    }
}
