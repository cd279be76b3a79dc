/*
 * Dispatches device-service intents to background jobs. execute compares the intent action with
 * each Actions constant and queues the matching job at middle priority. Each job gets the intent,
 * both credential strings and the receiver. An action that matches none of the constants queues
 * nothing and sends nothing to the receiver.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.BaseSchedulerHandler;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

/**
 * The device related service.
 */
public class DeviceService extends BaseSchedulerHandler {
    /**
     * Constructor
     * @param job the global job scheduler
     */
    public DeviceService(final PriorityJobScheduler job) {
        // execute later queues jobs through the inherited job field.
        super(job);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isActionAllowed(final String action) {
        // Answers false for any action string, including null.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void execute(final Intent intent, final String bduss, final String uid, 
            final String action,
            final ResultReceiver receiver, final Context context) {
        // Each comparison calls equals on the constant, so a null action is handled without error
        // and matches nothing. The Actions strings are all different, and with else-if at most one
        // job is queued per intent.
        if (Actions.ACTION_DEVICE_REGISTER.equals(action)) {
            job.addMiddlePriorityJob(new RegisterDeviceJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_DEVICE_BIND.equals(action)) {
            job.addMiddlePriorityJob(new BindDeviceJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_DEVICE_LIST.equals(action)) {
            job.addMiddlePriorityJob(new ListDeviceJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_TASK_LIST.equals(action)) {
            job.addMiddlePriorityJob(new ListTaskJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_DELETE_TASKS.equals(action)) {
            job.addMiddlePriorityJob(new DeleteTasksJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_RESUME_TASKS.equals(action)) {
            job.addMiddlePriorityJob(new ResumeTaskJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_PAUSE_TASKS.equals(action)) {
            job.addMiddlePriorityJob(new PauseTaskJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_COMMAND_PUBLISH.equals(action)) {
            job.addMiddlePriorityJob(new PublishCommandJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_SWITCH_PUSH.equals(action)) {
            job.addMiddlePriorityJob(new SwitchPushJob(intent, bduss, uid, receiver));
        } else if (Actions.REPORT_PUSH.equals(action)) {
            job.addMiddlePriorityJob(new ReportPushJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_PC_DATA_LINE_INIT.equals(action)) {
            job.addMiddlePriorityJob(new InitPcDataLineJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_PC_DATA_LINE_DISCONNECT.equals(action)) {
            job.addMiddlePriorityJob(new DisconnectPcDataLineJob(intent, bduss, uid, receiver));
        } else if (Actions.ACTION_DEVICE_VERSION_REPORT.equals(action)) {
            job.addMiddlePriorityJob(new ReportDeviceVersionJob(intent, bduss, uid, receiver));
        } else if (Actions.REPORT_DEVICE_INFO.equals(action)) {
            // No else branch follows, so an unrecognised action is ignored.
            job.addMiddlePriorityJob(new ReportDeviceInfoJob(intent, bduss, uid, receiver));
        }
    }
}
