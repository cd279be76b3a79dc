/*
 * Forwards the result of a backup started from AppBackupActivity to its onBackupEnd; the base
 * class supplies the activity, marked non-null, on the Handler given at construction.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class AppBackupReceiver extends WeakRefResultReceiver<AppBackupActivity> {

    public AppBackupReceiver(AppBackupActivity reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull AppBackupActivity backupActivity, int resultCode, Bundle resultData) {
        backupActivity.onBackupEnd(resultCode, resultData);
    }
}
