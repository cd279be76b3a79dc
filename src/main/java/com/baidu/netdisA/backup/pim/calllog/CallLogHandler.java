/*
 * Runs the automatic call-log backup on a background looper when a message with what 1 arrives,
 * but only while the config_calllog_backup personal setting is true, defaulting to false.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * CallLogHandler
 * 
 */
final class CallLogHandler extends Handler {

    CallLogHandler(Looper looper) {
        super(looper);
    }
    
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1:
            // The setting is read when the message is handled, so turning it off after a message
            // is queued still stops that backup.
            if (PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false)) {
                CallLogBackupManager backupManager = new CallLogBackupManager(
                        BaseApplication.appContext);
                backupManager.autoBackup();
            }
            
            break;
        // Any other message code is ignored.
        default:
            break;
        }
    }
}
