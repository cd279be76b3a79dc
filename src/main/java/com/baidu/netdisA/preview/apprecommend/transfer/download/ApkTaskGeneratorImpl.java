/*
 * Finds the saved recommended-app download record for one package. createTask runs queryByPackage
 * against the app-recommend downloads provider and wraps the first matching row in an
 * AppRecommendDownloadTask. The finally block closes the cursor whether or not a task was built.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.transfer.AppRecommendDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

public class ApkTaskGeneratorImpl implements IApkTaskGenerator {

    private final String packageName;

    public ApkTaskGeneratorImpl(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns null without querying when the package name is null or empty; otherwise the caller
     * owns the cursor and must close it.
     */
    public Cursor queryByPackage() {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(packageName)) {
            cursor = BaseApplication.getAppContext().getContentResolver().query(AppRecommendContract.Downloads.DOWNLOADS_URI,
                    AppRecommendContract.Downloads.Query.PROJECTION,
                    "package_name=?", new String[] { packageName }, null);
        }
        return cursor;
    }

    @Override
    public TransferTask createTask(IApkDownloadable apkDownloadable) {
        TransferTask task = null;
        // The lookup uses the package name given to the constructor, and the argument is only
        // checked for null; any rows after the first are ignored.
        if (apkDownloadable != null) {
            Cursor cursor = null;
            try {
                cursor = queryByPackage();
                if (cursor != null && cursor.moveToFirst()) {
                    task = new AppRecommendDownloadTask(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return task;
    }

}
