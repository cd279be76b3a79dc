/*
 * Task state that StartState moves a task into just before running it. resume switches to the
 * waiting state and then calls the task's cancel; finish switches to idle.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

public class CompletedState extends TaskState {

	@Override
	public void start() {

	}

	/**
	 * 从 完成 到 待机 状态
	 */
	@Override
	public void resume() {
		if (smsTask != null) {
			// 备份   到   待机状态
			smsTask.setState(smsTask.getWaitingState());
			// 点击取消的时候，调用pim的cancel
			smsTask.cancel();
		}
	}

	@Override
	public void finish() {
		if (smsTask != null) {
			smsTask.setState(smsTask.getIdleState());
		}
	}

    public  CompletedState(SmsTask task) {
        super(task);
    }

}
