/*
 * Listens for package-added broadcasts and records an install-success statistic for a matching
 * downloaded ad. onReceive takes the package name from the intent data and starts an
 * InstallCheckTask on a minimum-priority thread. That task calls back into reportInstallSuccess,
 * which queries the ads downloads provider and records at most one event. Exceptions in onReceive
 * are caught and ignored, so a malformed intent produces no event.
 */
package com.baidu.netdisA.ui.advertise.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.stats.AdvertiseStatsManager;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.util.Arrays;

/**
 * Description : 广告安装完成后的广播接收者<br>
 */

public class ApkInstalledBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            String action = intent.getAction();
            // Other actions are ignored; a null action throws inside the try and is dropped the
            // same way.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The data string has the form "package:com.example.app", so cutting off the
                // 8-character prefix leaves "com.example.app".
                String packageName = intent.getDataString()
                        .substring("package:".length());
                new StringBuilder("packageName:").append(packageName)
                        .append(" ,intent;").append(intent);
                if (!TextUtils.isEmpty(packageName)) {
                    // onReceive runs on the main thread, so the provider query and stats call are
                    // moved to a separate thread.
                    Thread backgroundThread = new Thread(
                            new InstallCheckTask(this, packageName));
                    backgroundThread.setPriority(Thread.MIN_PRIORITY);
                    backgroundThread.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the InstallCheckTask thread; an empty or null name does nothing.
     */
    final void reportInstallSuccess(String packageName) {
        Cursor c = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // A row's package_name holds one name, or a page's names as a list ("[a, b]"). The
                // LIKE pattern only narrows the rows; a row counts when one of its names equals
                // the installed one. Only rows in state 110 count, and only the first match is
                // reported.
                c = BaseApplication.getAppContext().getContentResolver().query(AdvertiseContract.Downloads.downloadsUri,
                        new String[]{"local_url", "remote_url", "advertise_id", "package_name"},
                        "package_name LIKE ? AND state=110",
                        new String[]{"%" + packageName + "%"}, null);
                while (c != null && c.moveToNext()) {
                    // A stored value "[com.a, com.ab]" becomes "com.a, com.ab" and splits into two
                    // names, so a LIKE hit such as "%com.a%" on a row holding only "com.ab" is
                    // skipped by the exact comparison.
                    String names = c.getString(3).replace("[", "").replace("]", "");
                    if (!Arrays.asList(names.split(", ")).contains(packageName)) {
                        continue;
                    }
                    String localUri = c.getString(0);
                    String remoteUri = c.getString(1);
                    String advertiseId = c.getString(2);
                    // Only the file name of the local download path is reported, not the full
                    // path.
                    String outputPath = FileUtils.getFileName(localUri);
                    AdvertiseStatsManager.getInstance().recordEvent(advertiseId, "install_success",
                            packageName, outputPath, remoteUri);
                    break;
                }
            } catch (Exception e) {
                new StringBuilder("generator exception:").append(e);
            } finally {
                // The cursor is closed here whether the loop finished, broke early or threw.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
