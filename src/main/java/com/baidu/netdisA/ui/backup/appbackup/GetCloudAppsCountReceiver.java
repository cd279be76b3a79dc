/*
 * Receives the cloud app count for AppBackupActivity: code 1 writes the count into the
 * backup-history item, code 2 passes the error to the account error handler, and other codes are
 * ignored.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

class GetCloudAppsCountReceiver extends WeakRefResultReceiver<AppBackupActivity> {

    public GetCloudAppsCountReceiver(AppBackupActivity reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull AppBackupActivity backupActivity, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                // Read as an int and widened to long, so a result of 7 shows "(7个)"; a missing key
                // reads as 0.
                long count = resultData.getInt("com.baidu.netdisA.RESULT");
                backupActivity.mBackupHistory.showStatusText("(" + count + "个)");
                break;
            case 2:
                // Defaults to 0 when no error code is present; the handler's boolean result is not
                // used here.
                int errCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                AccountErrorHandler errorHandler = new AccountErrorHandler();
                errorHandler.handleError(backupActivity, errCode);
                break;
            default:
                break;
        }
    }
}
