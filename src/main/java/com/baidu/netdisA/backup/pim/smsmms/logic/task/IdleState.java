/*
 * Task state in which start, resume and finish all do nothing.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

public class IdleState extends TaskState {

	@Override
	public void start() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void finish() {

	}

	public IdleState(SmsTask task) {
		super(task);
	}

}
