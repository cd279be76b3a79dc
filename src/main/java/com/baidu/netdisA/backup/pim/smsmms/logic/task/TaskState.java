/*
 * Base for task states; each holds the task it belongs to and acts on it through setState, run and
 * cancel.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

public abstract class TaskState {


    public abstract void start();

    public abstract void resume();

    public abstract void finish();

    protected SmsTask smsTask;

    public TaskState(SmsTask smsTask) {
        this.smsTask = smsTask;
    }
}
