/*
 * Initial task state: start marks the task completed before calling run, so anything run triggers
 * already sees that state.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic.task;

public class StartState extends TaskState {

	@Override
	public void start() {
		if (smsTask != null) {
			smsTask.setState(smsTask.getCompletedState());
			smsTask.run();
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void finish() {
		
	}

	public StartState( SmsTask task) {
	    super(task);
	}
}
