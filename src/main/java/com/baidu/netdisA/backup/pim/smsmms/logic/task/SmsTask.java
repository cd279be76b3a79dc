/*
 * Base for backup and restore tasks, built as a state machine. A task holds one current TaskState,
 * and subclasses such as SmsRestoreTask pass start and resume to it. The states call setState and
 * run back on the task. The four states are created lazily and cached, so comparing getState()
 * with a getter is an identity check, which the manager relies on. status tells task kinds apart
 * and is -1 until a subclass sets it.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;

public abstract class SmsTask {

    private TaskState idleState;
    private TaskState startState;
    private TaskState completedState;
    private TaskState waitingState;

    protected TaskState state;

    protected int status;

    protected SmsTask() {

        status = -1;
    }


    public abstract void start();

    public abstract void run();

    public abstract void resume();

    public abstract void cancel();


    public void setState(TaskState state) {
        if ((state == null) || (state != this.state)) {
            this.state = state;
        }

    }


    /**
     * 返回启动状态
     */
    protected void reset() {
        this.state = this.getStartState();
    }

    /**
     * 同步备份信息
     */
    protected void uploadRecord(Context context, int taskType, int successCount, int failCount) {
        String bduss = AccountUtils.getInstance().getBduss();
        // No upload starts without a context, with zero or fewer successes, or with no bduss. The
        // bduss is captured now so RecordUploader can detect an account switch.
        if (context != null && successCount > 0 && !TextUtils.isEmpty(bduss)) {
            RecordUploader uploader = new RecordUploader(this, context, bduss, taskType, successCount, failCount);
            new Thread(uploader).start();

        }
    }

    final void onRecordUploaded() {
        ContentValues contentValues = new ContentValues();

    }

    public int getStatus() {
        return status;
    }

    public TaskState getState() {
        return state;
    }

    public TaskState getWaitingState() {
        if (null == this.waitingState) {
            this.waitingState = new WaitingState(this);
        }
        return this.waitingState;
    }

    public TaskState getCompletedState() {
        if (null == this.completedState) {
            this.completedState = new CompletedState(this);
        }
        return this.completedState;
    }

    /**
     * 到 启动中状态
     */
    public TaskState getStartState() {
        if (null == this.startState) {
            this.startState = new StartState(this);
        }

        return startState;
    }

    public TaskState getIdleState() {
        if (null == this.idleState) {
            this.idleState = new IdleState(this);
        }

        return this.idleState;
    }


}
