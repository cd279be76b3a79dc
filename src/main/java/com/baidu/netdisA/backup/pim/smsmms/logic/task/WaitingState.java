/*
 * State a completed task enters when resumed. Only finish acts, moving the task to idle, while
 * start and resume do nothing.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

public class WaitingState extends TaskState {


	@Override
	public void start() {

	}

	@Override
	public void resume() {

	}

	/**
	 * 从 待机  到 空闲状态
	 */
	public void finish() {
		if (smsTask != null) {
			smsTask.setState(smsTask.getIdleState());
		}
	}

	public WaitingState(SmsTask task) {
		super(task);
	}
}
