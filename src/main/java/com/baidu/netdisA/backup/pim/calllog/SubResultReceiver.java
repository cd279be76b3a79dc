/*
 * Turns the backup service's result codes into CallLogStatusReporter calls. Code 2 reports the
 * start, 17 reports an integer progress, 18 reports the result bean together with a smart-backup
 * flag, and 21 reports the finish. Other codes are ignored.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class SubResultReceiver extends ResultReceiver {
    public SubResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The bundle is dereferenced before the switch, so every code must arrive with a non-null
        // bundle. The backup type is read for each code.
        resultData.setClassLoader(Integer.class.getClassLoader());
        int backupType = resultData.getInt("com.baidu.netdisA.EXTRA_BACKUP_TYPE");
        switch (resultCode) {
            case 2:
                CallLogStatusReporter reporter = new CallLogStatusReporter();
                reporter.notifyBackupStarted(backupType);
                break;
            case 17:
                resultData.setClassLoader(Integer.class.getClassLoader());
                int progress = resultData.getInt("com.baidu.netdisA.extra.RESULT");
                reporter = new CallLogStatusReporter();
                reporter.notifyBackupProgress(progress, backupType);
                break;
            case 18:
                // The class loader is set before getParcelable so the bundle can recreate
                // CallLogBackupResultBean.
                resultData.setClassLoader(CallLogBackupResultBean.class.getClassLoader());
                CallLogBackupResultBean result = resultData.getParcelable("com.baidu.netdisA.extra.RESULT");
                boolean isSmartBackupEnable = resultData
                        .getBoolean("com.baidu.netdisA.EXTRA_BACKUP_RESULT_STATUS");
                reporter = new CallLogStatusReporter();
                reporter.notifyBackupResult(isSmartBackupEnable, result, backupType);
                break;
            case 21:
                resultData.setClassLoader(CallLogBackupResultBean.class.getClassLoader());
                result = resultData.getParcelable("com.baidu.netdisA.extra.RESULT");
                reporter = new CallLogStatusReporter();
                reporter.notifyBackupFinished(result, backupType);
                break;
            default:
                break;
        }
    }
}
