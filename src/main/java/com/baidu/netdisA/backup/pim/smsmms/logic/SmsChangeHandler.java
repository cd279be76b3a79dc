/*
 * Handles the delayed SMS change message on the observer's thread. For message 1 it starts an auto
 * backup through SmsTaskManger, but only while the stored "sms_backup_checked" preference is true,
 * which is read fresh for each message.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

final class SmsChangeHandler extends Handler {

    SmsChangeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
        	PersonalConfigStore store = PersonalConfigStore.getInstance();
        	//判断短信备份勾是否选中
        	if (store.getBoolean("sms_backup_checked", false)) {
                SmsTaskManger.getInstance().startAutoBackup();
            }
        }
    }

}
