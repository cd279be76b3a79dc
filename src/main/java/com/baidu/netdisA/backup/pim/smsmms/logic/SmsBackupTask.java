/*
 * Runs one SMS backup for the task manager and relays its progress to a ResultReceiver as integer
 * codes. run reads the account state, then hands off to SmsBackupAsyncTask, which counts local SMS
 * and starts the backup with this object as the PIM listener. The listener callbacks turn PIM
 * events into receiver messages, and the end and error callbacks also finish the task's state. The
 * cancelled flag and the client are shared with the async task.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimMessageResultBean;
import com.baidu.pim.PimProgressBean;

public class SmsBackupTask extends SmsTask implements IPimTaskListener {
    /**
     * Built in run when logged in, otherwise by the async task; cancel may find it still null if
     * neither has run yet.
     */
    SmsPimClient client;
    /**
     * Set by cancel and cleared by run; the async task reads it before starting the backup.
     */
    boolean cancelled;
    /**
     * A value of 0 selects the default-mode report in onEnd and any other value the other-mode
     * report; it is also passed to uploadRecord.
     */
    int mode;
    ResultReceiver receiver;
    Context context;

    public SmsBackupTask(Context context, ResultReceiver receiver, int mode) {
        super.reset();
        // status 0 marks a backup task in the task manager
        this.status = 0;
        this.context = context;
        this.receiver = receiver;
        this.mode = mode;
        this.cancelled = false;
    }
    
    @Override
    public void start() {
        state.start();
    }
    
    @Override
    public void resume() {
        state.resume();
    }

    @Override
    public void run() {
        cancelled = false;
        // A non-empty stoken counts as logged in, and the client is then prepared here; otherwise
        // the async task prepares it.
        boolean loggedIn = !TextUtils.isEmpty(AccountUtils.getInstance().getStoken());
        if(loggedIn) {
            client = new SmsPimClient(context);
            client.prepareBackupConfig(true, false);
        }

        SmsBackupAsyncTask asyncTask = new SmsBackupAsyncTask(this, loggedIn);
        asyncTask.execute();
    }

    @Override
    public void cancel() {
        cancelled = true;
        if(client != null) {
            client.cancelBackup();
        }
    }

    @Override
    public void onStart() {
        receiver.send(104, null);
    }

    @Override
    public void onProgress(PimProgressBean progressBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("backup_progress", progressBean.getProgress());
        receiver.send(105, bundle);
    }

    @Override
    public void onEnd(PimEndBean pimEndBean) {
        // Other end bean types skip all reporting but still reach state.finish below.
        if (pimEndBean instanceof PimMessageEndBean) {
            PimMessageEndBean bean = (PimMessageEndBean) pimEndBean;
            int statusCode = bean.getStatusCode();


            new StringBuilder("sms backup end ").append(statusCode).append(" ").append(bean.getStatusMessage());
            PimMessageResultBean resultBean = bean.getResultBean();

            int successCount = resultBean.getTotalSmsSucCount();
            int failCount = resultBean.getTotalSmsFailCount();

            NetdiskStatisticsLog.updateCount("sms_mms_backup_success_num", successCount);//短信备份成功数量
            NetdiskStatisticsLog.updateCount("sms_mms_backup_failed_num", failCount);//短信备份失败数量

            Bundle bundle = new Bundle();
            bundle.putInt(SmsResultCode.IResultKey.sms_backup_success, successCount);
            bundle.putInt(SmsResultCode.IResultKey.sms_backup_fail, failCount);
            bundle.putInt(SmsResultCode.IResultKey.sms_backup_state_code, statusCode);
            // Code 106 carries the success count, fail count and status code under the
            // SmsResultCode.IResultKey keys.
            receiver.send(106, bundle);

            uploadRecord(context, mode, successCount, failCount);

            if (mode == 0) {
                NetdiskStatisticsLog.reportDefaultModeSmsBackup(successCount, failCount);
            } else {
                NetdiskStatisticsLog.reportOtherModeSmsBackup(successCount, failCount);
            }

            // Reports successes plus failures; for example, 40 sent and 2 failed reports 42.
            ActivationStats.reportBackgroundSms(successCount + failCount);
            
            // The last backup time moves only when at least one message was backed up, so a run
            // where every message fails keeps the earlier time.
            if (successCount > 0) {
                SmsBackupConfig.setLastBackupTime(System.currentTimeMillis());
            }
        }
        
        state.finish();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // 短信备份已关闭，如果再进行短信备份，则收到此错误码
        if (SmsResultCode.IErrorCode.SMS_BACKUP_CLOSED == errorCode) {
            receiver.send(127, null);
        } else {
            // 其他错误码
            receiver.send(102, null);
        }
        state.finish();
    }

    @Override
    public void onCancel(String jsonExtra) {
        // Sends code 101 and nothing else; the task state is not changed here.
        receiver.send(101, null);
    }
}
