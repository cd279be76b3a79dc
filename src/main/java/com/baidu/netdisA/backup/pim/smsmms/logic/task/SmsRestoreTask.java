/*
 * Restores messages from a chosen device backup through the PIM client and turns the client's
 * listener calls into codes sent through a ResultReceiver. The manager creates the task, calls
 * setOptions, then start. start goes through the current state, so StartState marks the task
 * completed and calls run, which starts the client restore. Both onEnd and onError then call
 * state.finish, moving the completed task to idle.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.backup.pim.smsmms.logic.SmsPimClient;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimMessageResultBean;
import com.baidu.pim.PimProgressBean;

public class SmsRestoreTask extends SmsTask implements IPimTaskListener {


    private ResultReceiver receiver;
    private Context context;
    private boolean overwrite;
    private String deviceId;
    private SmsPimClient mClient;

    /**
     * reset puts the task in StartState so the first start reaches run. Status 2 sets it apart
     * from tasks with status 0, which the manager's backup checks look for.
     */
    public SmsRestoreTask( Context context, ResultReceiver receiver) {
        super.reset();
        this.context = context;
        this.receiver = receiver;
        mClient = new SmsPimClient(this.context);
        this.status = 2;
    }

    @Override
    public void start() {

        state.start();
    }

    /**
     * Must be called before start, because run passes these values straight to startRestore.
     */
    public void setOptions(boolean overwrite, String deviceId) {
        this.overwrite = overwrite;
        this.deviceId = deviceId;
    }


    @Override
    public void resume() {
        state.resume();
    }

    @Override
    public void run() {
        mClient.startRestore(this, overwrite, deviceId);
    }


    @Override
    public void cancel() {
        mClient.cancelRestore();
    }

    @Override
    public void onStart() {
        receiver.send(112, null);
    }

    @Override
    public void onCancel(String response) {
        receiver.send(109, null);
    }

    @Override
    public void onProgress(PimProgressBean progressBean) {
        Bundle data = new Bundle();
        data.putInt("restore_progress", progressBean.getProgress());
        receiver.send(113, data);
    }

    @Override
    public void onError(int errorCode, String message) {

        // Error 31730 sends code 115 with the client's maximum message count under restore_limit;
        // every other error sends 110 with no data.
        if (errorCode == 31730) {
            Bundle data = new Bundle();
            data.putInt("restore_limit", mClient.getMaxSmsCount());
            receiver.send(115, data);
        } else {
            receiver.send(110, null);
        }
        // Called for every error, so a failed restore also moves from completed to idle.
        this.state.finish();
    }

    @Override
    public void onEnd(PimEndBean bean) {
        PimMessageEndBean endBean = (PimMessageEndBean) bean;
        int code = endBean.getStatusCode();
        new StringBuilder("sms restore end :").append(code).append(" ").append(endBean.getStatusMessage());


        PimMessageResultBean resultBean = endBean.getResultBean();
        int successCount = resultBean.getTotalSmsSucCount();
        int failedCount = resultBean.getTotalSmsFailCount();

        // 短信彩信还原成功条数
        NetdiskStatisticsLog.logCount("sms_mms_restore_success_num", successCount);

        // 短信彩信还原失败条数
        NetdiskStatisticsLog.logCount("sms_mms_restore_failed_num", failedCount);

        Bundle data = new Bundle();
        data.putInt("restore_success", successCount);
        data.putInt("restore_fail", failedCount);
        data.putInt("restore_state_code", code);
        receiver.send(114, data);
        // uploadRecord starts an upload only when successCount is above zero, so a restore with no
        // successful messages records nothing.
        uploadRecord(context, status, successCount, failedCount);

        state.finish();
    }

}
